package com.base.ib;

import com.pelvolin.util.JPLog;

/**
 * Short-named log used by the push receiver and the patch loader; writes through JPLog.
 */
public class u2bcu2bc {

    public static void d(String tag, String msg) {
        JPLog.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        JPLog.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        JPLog.e(tag, msg);
    }
}
