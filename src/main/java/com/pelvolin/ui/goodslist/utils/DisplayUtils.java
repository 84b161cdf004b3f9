package com.pelvolin.ui.goodslist.utils;

import android.util.DisplayMetrics;

import com.pelvolin.lib.AppEngine;

/**
 * Sizes on the app's screen: dp to pixels (rounded) and the screen width.
 */
public class DisplayUtils {

    private static DisplayMetrics metrics() {
        return AppEngine.getApplication().getResources().getDisplayMetrics();
    }

    public static int dip2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int getWidth() {
        return metrics().widthPixels;
    }
}
