/*
 * Stand-in for the UCPaaS voice-call SDK (com.yzx), not the real SDK: its log, written to
 * android.util.Log.
 */
package com.yzx.tools;

import android.util.Log;

public class CustomLog {

    private static final String TAG = "UCS";

    public static void v(String message) {
        Log.v(TAG, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
