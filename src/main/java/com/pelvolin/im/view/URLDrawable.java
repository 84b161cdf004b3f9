package com.pelvolin.im.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.util.imageLoader.GlideImageManager;

/**
 * An image of a chat message that is loaded from the net: it shows the given placeholder until
 * the picture has arrived.
 */
public class URLDrawable extends BitmapDrawable {

    private Drawable drawable;

    public URLDrawable(final Context context, Drawable defaultDrawable, String url) {
        show(defaultDrawable);
        GlideImageManager.getInstance().loadImageAsBitmap(context, url, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                show(new BitmapDrawable(context.getResources(), resource));
                invalidateSelf();
            }
        });
    }

    private void show(Drawable shown) {
        drawable = shown;
        drawable.setBounds(0, 0, shown.getIntrinsicWidth(), shown.getIntrinsicHeight());
        setBounds(drawable.getBounds());
    }

    @Override
    public void draw(Canvas canvas) {
        drawable.draw(canvas);
    }
}
