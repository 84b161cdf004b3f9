package com.pelvolin.util.imageLoader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * A bitmap load target that reports just the loaded bitmap or the failure.
 */
public abstract class GlideBitmapAdapter extends SimpleTarget<Bitmap> {

    public abstract void onComplete(Bitmap bitmap);

    public abstract void onError(Exception e);

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        onComplete(resource);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        onError(e);
    }
}
