package com.pelvolin.lib;

import com.pelvolin.util.JPLog;

/**
 * Log calls under the names some callers use; they go to JPLog.
 */
public class AppLog {

    public static void debug(String tag, String msg) {
        JPLog.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        JPLog.e(tag, msg);
    }
}
