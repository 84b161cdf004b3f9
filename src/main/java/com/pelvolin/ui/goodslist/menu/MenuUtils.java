package com.pelvolin.ui.goodslist.menu;

import android.content.res.Resources;
import android.text.TextUtils;

import java.util.List;

/**
 * Small helpers of the list menus.
 */
public class MenuUtils {

    /**
     * "a,b,c".
     */
    public static String join(List<String> list) {
        return TextUtils.join(",", list);
    }

    public static int dip2px(int dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
