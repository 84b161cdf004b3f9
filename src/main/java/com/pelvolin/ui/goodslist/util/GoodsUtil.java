package com.pelvolin.ui.goodslist.util;

import android.util.DisplayMetrics;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.util.JPUtils;

/**
 * Helpers of the goods lists: sizes, gif urls and the browse record of a tapped goods.
 */
public class GoodsUtil {

    private static DisplayMetrics metrics() {
        return AppEngine.getApplication().getResources().getDisplayMetrics();
    }

    public static int dip2px(int dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int dp2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static boolean isGif(String url) {
        return url != null && url.toLowerCase().endsWith(".gif");
    }

    /**
     * Adds the goods to the browse record.
     */
    public static void recordGoodsClick(JPGoodsBean goods) {
        JPUtils.getInstance().storageBrowsRecord(goods);
    }
}
