package com.base.ib;

import com.pelvolin.util.JPLog;

/**
 * Log of the com.base.ib screens; writes through the app's log (JPLog), so the same debug switch
 * governs both.
 */
public class Logger {

    public static void log(String tag, String msg) {
        JPLog.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        JPLog.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        JPLog.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        JPLog.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        JPLog.e(tag, msg);
    }

    public static void logException(String tag, String msg, Exception e) {
        JPLog.e(tag, msg, e);
    }
}
