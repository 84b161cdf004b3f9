package com.pelvolin.util.imageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.ui.R;
import com.pelvolin.util.JPLog;

/**
 * The main app's image loading on Glide: into a view with one of the app's presets (placeholder,
 * failure image, scaling) or with given images, as a bitmap for a target (or only into the cache
 * when there is none), or as an animated GIF. A failed request is logged, never thrown.
 */
public class GlideImageManager {

    private static final String TAG = "GlideImageManager";

    /** Presets of displayImage(context, url, options, view). */
    public static final int LOAD_DEFAULT = 0;
    public static final int LOAD_CENTERLOGO = 2;
    public static final int LOAD_NULL = 3;
    public static final int LOAD_PERSONALCENTER = 5;
    public static final int LOAD_PAY_BANNER = 8;

    private static GlideImageManager manager;

    /** Receives the loaded GIF. */
    public abstract static class GifAdapter {
        public abstract void onComplete(GifDrawable gifDrawable);
    }

    public static GlideImageManager getInstance() {
        if (manager == null) {
            manager = new GlideImageManager();
        }
        return manager;
    }

    /**
     * Applies the preset: LOAD_NULL shows nothing while loading or on failure, LOAD_CENTERLOGO and
     * LOAD_PERSONALCENTER their logo in both cases, LOAD_PAY_BANNER the default images cropped to
     * the view; every other option the default images, fitted in the view.
     */
    private DrawableRequestBuilder<String> applyOptions(int options, DrawableRequestBuilder<String> builder) {
        switch (options) {
            case LOAD_NULL:
                return builder.crossFade().fitCenter();
            case LOAD_CENTERLOGO:
                return builder.error(R.drawable.top_logo_icon).placeholder(R.drawable.top_logo_icon).crossFade().fitCenter();
            case LOAD_PERSONALCENTER:
                return builder.error(R.drawable.default_icon_pic).placeholder(R.drawable.default_icon_pic).crossFade().fitCenter();
            case LOAD_PAY_BANNER:
                return builder.error(R.drawable.load_failed).placeholder(R.drawable.default_pic).crossFade().centerCrop();
            default:
                return builder.error(R.drawable.load_failed).placeholder(R.drawable.default_pic).crossFade().fitCenter();
        }
    }

    public void displayImage(Context context, String imgUrl, int options, ImageView imageView) {
        try {
            applyOptions(options, Glide.with(context).load(imgUrl))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        } catch (Exception e) {
            JPLog.e(TAG, "displayImage# " + imgUrl, e);
        }
    }

    /** With the given placeholder and failure images (0: none). */
    public void displayImage(Context context, String imgUrl, int loading, int resError, ImageView imageView) {
        try {
            DrawableRequestBuilder<String> builder = Glide.with(context).load(imgUrl);
            if (loading != 0) {
                builder = builder.placeholder(loading);
            }
            if (resError != 0) {
                builder = builder.error(resError);
            }
            builder.crossFade().fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        } catch (Exception e) {
            JPLog.e(TAG, "displayImage# " + imgUrl, e);
        }
    }

    /** The image as a bitmap for the target; with no target it is only fetched into the cache. */
    public void loadImageAsBitmap(Context context, String imgUrl, SimpleTarget<Bitmap> target) {
        try {
            if (target == null) {
                Glide.with(context).load(imgUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).preload();
            } else {
                Glide.with(context).load(imgUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(target);
            }
        } catch (Exception e) {
            JPLog.e(TAG, "loadImageAsBitmap# " + imgUrl, e);
        }
    }

    public void loadImageAsGif(Context context, String imgUrl, final GifAdapter adapter) {
        try {
            Glide.with(context).load(imgUrl).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(new SimpleTarget<GifDrawable>() {
                        @Override
                        public void onResourceReady(GifDrawable resource, GlideAnimation<? super GifDrawable> glideAnimation) {
                            if (adapter != null) {
                                adapter.onComplete(resource);
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            JPLog.e(TAG, "loadImageAsGif# failed " + imgUrl, e);
                        }
                    });
        } catch (Exception e) {
            JPLog.e(TAG, "loadImageAsGif# " + imgUrl, e);
        }
    }
}
