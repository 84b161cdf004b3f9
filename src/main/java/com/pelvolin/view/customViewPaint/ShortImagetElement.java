/*
 * Canvas element that draws a Glide-loaded bitmap, scaled into a rectangle on a host view.
 * setDrawPosition sets the rectangle, and setShowUrl starts a load into one reused SimpleTarget
 * whose callbacks store the bitmap and invalidate the host. draw paints whatever bitmap is current
 * and nothing before a load has started.
 */
package com.pelvolin.view.customViewPaint;
import com.pelvolin.ui.goodslist.view.block.UIElement;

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

    int left;
    int top;
    int right;
    int bottom;
    Paint mPaint = new Paint();
    String url;
    Bitmap loaddingBitmap;
    Bitmap loadBitmap;
    RectF rectF;
    SimpleTarget simpleTarget;
    View host;

    public ShortImagetElement(View host) {
        this.host = host;
        rectF = new RectF();
    }

    public void setDrawPosition(int left,int top,int right,int bottom) {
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
        // The target and the default bitmap are built on the first call only, so the width and
        // height of later calls are ignored. Loading into the same target makes Glide clear the
        // earlier request for it.
        if (simpleTarget == null) {
            loaddingBitmap = BitmapFactory.decodeResource(host.getResources(), R.drawable.default_pic);
            simpleTarget = new SimpleTarget<Bitmap>(width,height) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                    loadBitmap = resource;
                    host.invalidate();
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    // Shows the decoded default_pic bitmap, because draw paints only loadBitmap
                    // and never the placeholder drawable.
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
            // A null source rect draws the whole bitmap scaled into rectF, using the paint passed
            // to draw rather than the field of the same name.
            canvas.drawBitmap(loadBitmap,null,rectF,mPaint);
        }
    }
}
