package com.pelvolin.lib;

import com.pelvolin.util.JPLog;

/**
 * Log calls under the names some callers use; they go to JPLog.
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        JPLog.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        JPLog.i(tag, msg);
    }
}
