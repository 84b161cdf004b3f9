package com.pelvolin.ui.goodslist.util;

import android.util.DisplayMetrics;

import com.pelvolin.lib.AppEngine;

/**
 * Sizes on the app's screen: dp to pixels (rounded) and the screen width.
 */
public class DisplayUtil {

    private static DisplayMetrics metrics() {
        return AppEngine.getApplication().getResources().getDisplayMetrics();
    }

    public static int dip2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int dipToPx(int dp) {
        return dip2px(dp);
    }

    public static int dpToPx(int dp) {
        return dip2px(dp);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }
}
