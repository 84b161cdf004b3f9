package com.pelvolin.util;

import android.app.Activity;

/**
 * Screen sessions for the second analytics service. Its SDK is not part of this build, so the
 * sessions are only written to the app's log.
 */
public class JPTencentMTA {

    public static void onResume(Activity activity) {
        JPLog.d("JPTencentMTA", "onResume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        JPLog.d("JPTencentMTA", "onPause " + activity.getClass().getSimpleName());
    }
}
