package com.base.ib.imageLoader;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.util.imageLoader.GlideImageManager;

/**
 * Image loading of the com.base.ib screens; loads through the main app's GlideImageManager (the
 * int is its preset).
 */
public class ImageLoader {

    private static ImageLoader instance;
    private Application application;

    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /** Keeps the application for loads whose context is gone; the cache folder name is Glide's own. */
    public void init(Application application, String cacheDirName) {
        this.application = application;
    }

    private Context context(Context context) {
        return context != null ? context : application;
    }

    public void display(Context context, String url, int options, ImageView imageView) {
        GlideImageManager.getInstance().displayImage(context(context), url, options, imageView);
    }

    public void displayImage(Context context, String url, int options, ImageView imageView) {
        display(context, url, options, imageView);
    }

    public void displayImage(Context context, String url, int loading, int error, ImageView imageView) {
        GlideImageManager.getInstance().displayImage(context(context), url, loading, error, imageView);
    }

    public void loadImage(Context context, String url, int options, ImageView imageView) {
        display(context, url, options, imageView);
    }

    public void displayIcon(Context context, String url, int options, ImageView imageView) {
        display(context, url, options, imageView);
    }

    public void displayBackground(Context context, String url, int options, ImageView imageView) {
        display(context, url, options, imageView);
    }

    public void loadBitmap(Context context, String url, SimpleTarget<Bitmap> target) {
        GlideImageManager.getInstance().loadImageAsBitmap(context(context), url, target);
    }
}
