/*
 * Wraps Glide to load URL images into ImageViews, into Bitmap targets, or into request builders
 * returned for the caller to finish. The displayImage overloads differ in the owner passed to
 * Glide.with, which ties each request to that Activity, Fragment or Context. They also differ in
 * how placeholder and error images are set: by an option code through
 * ImageOptions.getLoaderOptions, by explicit resource ids through ImageOptions.customOptions, or
 * not at all. Most requests cache on disk with DiskCacheStrategy.ALL and cross-fade over fadeTime.
 * Every method catches any exception in its try block and only logs it, so callers get no error
 * back.
 */
package com.pelvolin.aftersales.util.imageLoader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.util.JPLog;

public class GlideImageManager {

    private static final String TAG = "GlideImageManager";
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static GlideImageManager manager;
    /**
     * Cross-fade length in milliseconds, shared by every request that fades.
     */
    private int fadeTime = 200;

    public static GlideImageManager getInstance() {
        if (null == manager) {
            manager = new GlideImageManager();
        }
        return manager;
    }

    /**
     * 显示网络图片,按options选择占位图和错误图.
     */
    public void displayImage(Activity mActivity, String imgUrl, int options, ImageView imageView) {
        // Glide.with rejects an activity that is already destroyed; that exception, like any other
        // here, is logged and not rethrown.
        try {
            // The builder returned by getLoaderOptions then gets disk caching of both source and
            // result, the fade, and the target view.
            ImageOptions.getLoaderOptions(options, Glide.with(mActivity).load(imgUrl))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade(fadeTime)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
            JPLog.e(TAG, "error = e" + e + e.getStackTrace());
        }
    }

    /**
     * Overloads are chosen by the argument's static type, so an Activity-typed argument binds to
     * the Activity version, not to this one.
     */
    public void displayImage(Context mContext, String imgUrl, int options, ImageView imageView) {
        try {
            ImageOptions.getLoaderOptions(options, Glide.with(mContext).load(imgUrl))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade(fadeTime)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
            JPLog.e(TAG, "error = e" + e + e.getStackTrace());
        }
    }

    public void displayImage(Fragment mFragment, String imgUrl, int options, ImageView imageView) {
        try {
            ImageOptions.getLoaderOptions(options, Glide.with(mFragment).load(imgUrl))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade(fadeTime)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
            JPLog.e(TAG, "error = e" + e + e.getStackTrace());
        }
    }

    /**
     * FragmentActivity is more specific than Activity, so a FragmentActivity-typed argument lands
     * here.
     */
    public void displayImage(FragmentActivity fragmentActivity, String imgUrl, int options, ImageView imageView) {
        try {
            ImageOptions.getLoaderOptions(options, Glide.with(fragmentActivity).load(imgUrl))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade(fadeTime)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
            JPLog.e(TAG, "error = e" + e + e.getStackTrace());
        }
    }

    /**
     * 显示网络图片,使用指定的占位图和错误图.
     */
    public void displayImage(Context mContext, String imgUrl, int loadding, int resError, ImageView imageView) {
        try {
            // Same chain as above, but the loading and error resource ids are passed straight to
            // customOptions.
            ImageOptions.customOptions(Glide.with(mContext).load(imgUrl), loadding, resError)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade(fadeTime)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
            JPLog.e(TAG, "error = e" + e + e.getStackTrace());
        }
    }

    public void displayImage(Activity mActivity, String imgUrl, int loadding, int resError, ImageView imageView) {
        try {
            ImageOptions.customOptions(Glide.with(mActivity).load(imgUrl), loadding, resError)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade(fadeTime)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
            JPLog.e(TAG, "error = e" + e + e.getStackTrace());
        }
    }

    /**
     * 显示网络图片,使用指定的占位图和错误图.
     */
    public void displayImage(Fragment fragment, String imgUrl, int loadding, int resError, ImageView imageView) {
        try {
            ImageOptions.customOptions(Glide.with(fragment).load(imgUrl), loadding, resError)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade(fadeTime)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
            JPLog.e(TAG, "error = e" + e + e.getStackTrace());
        }
    }

    /**
     * No placeholder or error image is set; fitCenter scales the image to fit inside the view
     * while keeping its aspect ratio.
     */
    public void displayImage(Fragment fragment, String imgUrl, ImageView imageView) {
        try {
            Glide.with(fragment)
                    .load(imgUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade(fadeTime)
                    .fitCenter()
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
            JPLog.e(TAG, "error = e" + e + e.getStackTrace());
        }
    }

    /**
     * 显示网络图片,使用指定的占位图和错误图.
     */
    public void displayImage(FragmentActivity fragmentActivity, String imgUrl, int loadding, int resError, ImageView imageView) {
        try {
            ImageOptions.customOptions(Glide.with(fragmentActivity).load(imgUrl), loadding, resError)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade(fadeTime)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
            JPLog.e(TAG, "error = e" + e + e.getStackTrace());
        }
    }

    /*
    * 以Bitmap加载图片
    * */
    public void loadImageAsBitmap(Context mContext, String imgUrl, SimpleTarget<Bitmap> simpleTarget) {
        // Decodes the image to a Bitmap and delivers it to simpleTarget instead of a view, with no
        // cross-fade.
        try {
            Glide.with(mContext)
                    .load(imgUrl)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(simpleTarget);
        } catch (Exception e) {
            e.printStackTrace();
            JPLog.e(TAG, "error = e" + e + e.getStackTrace());
        }
    }

    public void showTransformationImage(Context mContext, String imgUrl, int loadding, int resError, BitmapTransformation bitmapTransformation, ImageView imageView) {
        try {
            // The transformation runs on the decoded image before it is cached as a result and
            // shown.
            ImageOptions.customOptions(Glide.with(mContext).load(imgUrl), loadding, resError)
                    .transform(bitmapTransformation)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade(fadeTime)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
            JPLog.e(TAG, "error = e" + e + e.getStackTrace());
        }
    }

    /**
     * Returns an unstarted builder with the images, fade and transformation set but no disk cache
     * setting; the caller must call into() to load it. Gives null if building failed.
     */
    public DrawableRequestBuilder showTransformation(Context mContext, String imgUrl, int loadding, int resError, BitmapTransformation bitmapTransformation) {
        DrawableRequestBuilder drawableRequestBuilder = null;
        try {
            drawableRequestBuilder = ImageOptions.customOptions(Glide.with(mContext).load(imgUrl), loadding, resError)
                    .crossFade(fadeTime)
                    .transform(bitmapTransformation);
        } catch (Exception e) {
            e.printStackTrace();
            JPLog.e(TAG, "error = e" + e + e.getStackTrace());
        }
        return drawableRequestBuilder;
    }

    /**
     * Loads a drawable resource id as a Bitmap with full disk caching and the transformation, left
     * unstarted for the caller to finish; gives null if building failed.
     */
    public BitmapRequestBuilder showTransformation(Context mContext, int resId, BitmapTransformation bitmapTransformation) {
        BitmapRequestBuilder<Integer, Bitmap> bitmapRequestBuilder = null;
        try {
            bitmapRequestBuilder = Glide.with(mContext).load(resId).asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(bitmapTransformation);
        } catch (Exception e) {
            e.printStackTrace();
            JPLog.e(TAG, "error = e" + e + e.getStackTrace());
        }
        return bitmapRequestBuilder;
    }
}
