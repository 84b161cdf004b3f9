package com.base.ib.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * The status bar of the com.base.ib screens: a colour (dark icons on a light colour), or see-through
 * over the screen's own top view.
 */
public class StatusBarUtils {

    /**
     * Colours the status bar; alpha (0 to 255) darkens the colour toward black, 0 leaves it.
     */
    public static void setStatusBarColor(Activity activity, int color, int alpha) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(darken(color, alpha));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (isLight(darken(color, alpha))) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    /**
     * See-through status bar over the screen's content; the given top view (if any) is moved down
     * by the bar's height.
     */
    public static void setStatusBar(Activity activity, View topView) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (topView != null) {
            topView.setPadding(topView.getPaddingLeft(), topView.getPaddingTop() + CommonUtils.getStatusBarHeight(),
                    topView.getPaddingRight(), topView.getPaddingBottom());
        }
    }

    private static int darken(int color, int alpha) {
        if (alpha <= 0) {
            return color;
        }
        float keep = 1 - alpha / 255f;
        int r = (int) (Color.red(color) * keep + 0.5f);
        int g = (int) (Color.green(color) * keep + 0.5f);
        int b = (int) (Color.blue(color) * keep + 0.5f);
        return Color.argb(255, r, g, b);
    }

    private static boolean isLight(int color) {
        return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000 >= 186;
    }
}
