/*
 * Draws a 24 dp square badge image, loaded from a URL, at the canvas origin. setSuperscriptInfo
 * hides the badge and then asks GlideImageManager to load the URL into a lazily created Glide
 * target. When a bitmap arrives, the target wraps it in a BitmapDrawable, turns drawing back on
 * and invalidates the host view so that draw paints it.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;

public class FlagElement implements UIElement {
    private Context mContext;
    private View mHost;
    private int size;
    private Rect mRect;
    private GlideImageManager manager;
    private BitmapDrawable drawable;
    private boolean isDraw;
    private SimpleTarget<Bitmap> simpleTarget;

    public FlagElement(Context context, View host) {
        this.mContext = context;
        this.mHost = host;
        // The size is converted once from 24 dp and used both for the draw bounds and as the
        // requested bitmap size.
        size = Utils.getInstance().dip2px(context.getApplicationContext(), 24);

        mRect = new Rect(0, 0, size, size);

        manager = GlideImageManager.getInstance();
    }

    public void setSuperscriptInfo(String superscriptUrl) {
        if (!TextUtils.isEmpty(superscriptUrl)) {
            // An empty or null URL leaves isDraw and the last drawable unchanged, so a badge that
            // is already showing stays visible.
            this.isDraw = false;
            // The target is created on the first non-empty URL and passed to every later load. A
            // null resource leaves the badge hidden.
            if (simpleTarget == null) {
                simpleTarget = new SimpleTarget<Bitmap>(size, size) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (resource != null) {
                            drawable = new BitmapDrawable(mContext.getResources(), resource);
                            FlagElement.this.isDraw = true;
                            mHost.invalidate();
                        }
                    }
                };
            }
            manager.loadImageAsBitmap(mContext, superscriptUrl, simpleTarget);
        }
    }

    @Override
    public void draw(Canvas canvas, Paint mPaint) {
        if (isDraw) {
            drawable.setBounds(mRect);
            drawable.draw(canvas);
        }
    }
}
