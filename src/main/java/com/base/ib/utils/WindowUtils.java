package com.base.ib.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window settings of the screens.
 */
public class WindowUtils {

    /**
     * Lets the content draw under the status bar, keeping the bar itself visible.
     */
    public static void adjustWindow(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }
}
