package com.pelvolin.view;

import android.content.Context;

import pl.droidsonroids.gif.GifImageView;

/**
 * View that plays a GIF from the app's resources.
 */
public class GifView extends GifImageView {

    public GifView(Context context) {
        super(context);
    }

    public void setMovieResource(int resId) {
        setImageResource(resId);
    }
}
