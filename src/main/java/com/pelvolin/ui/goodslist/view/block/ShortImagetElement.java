/*
 * Draws a bitmap loaded from a URL, scaled into a rectangle set by setDrawPosition, on the host
 * view's canvas. setShowUrl creates one Glide target on its first call, sized by that call's width
 * and height, and loads every URL into that target. The target shows a decoded default bitmap when
 * a load starts and the result when it is ready, invalidating the host each time. draw paints
 * whichever bitmap is current, and paints nothing before the first load starts.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.ui.R;

public class ShortImagetElement implements UIElement {
    int left, right, top, bottom;
    Paint mPaint;
    String url;
    Bitmap loaddingBitmap;
    Bitmap loadBitmap;
    SimpleTarget simpleTarget;
    View host;
    RectF rectF;

    public ShortImagetElement(View host) {
        this.host = host;
        mPaint = new Paint();
        rectF = new RectF();
    }

    /**
     * Only rectF is used for drawing. The separate int fields hold the same edges.
     */
    public void setDrawPosition(int left, int top, int right, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        rectF.bottom = bottom;
        rectF.left = left;
        rectF.right = right;
        rectF.top = top;
    }

    public void setShowUrl(String url,int width,int height) {
        this.url = url;
        if (simpleTarget == null) {
            // The default bitmap is decoded once, together with the target, and reused at the
            // start of each load.
            loaddingBitmap = BitmapFactory.decodeResource(host.getResources(), R.drawable.default_pic);
            // The width and height passed on later calls are ignored, because the target already
            // exists.
            simpleTarget = new SimpleTarget<Bitmap>(width, height) {

                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                    loadBitmap = resource;
                    host.invalidate();
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    loadBitmap = loaddingBitmap;
                    host.invalidate();
                }
            };
        }
        Glide.with(host.getContext())
                .load(url)
                .asBitmap()
                .placeholder(R.drawable.default_pic)
                .error(R.drawable.default_pic)
                .fitCenter()
                .into(simpleTarget);
    }

    @Override
    public void draw(Canvas canvas, Paint mPaint) {
        if (loadBitmap != null) {
            // A null source rect draws the whole bitmap, scaled to fill rectF.
            canvas.drawBitmap(loadBitmap, null, rectF, mPaint);
        }
    }

}
