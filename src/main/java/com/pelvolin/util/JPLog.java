package com.pelvolin.util;

import android.util.Log;

import java.util.List;

/**
 * The app's log: writes to the Android log only while isLogable is on (the debug switch; the
 * after-sales and chat modules take it over through their start intent).
 */
public class JPLog {

    public static boolean isLogable = false;

    private static final String DEFAULT_TAG = "pelvolin";

    private static String tag(String tag) {
        return tag == null || tag.length() == 0 ? DEFAULT_TAG : tag;
    }

    private static String msg(String msg) {
        return msg == null ? "null" : msg;
    }

    public static void d(String tag, String msg) {
        if (isLogable) {
            Log.d(tag(tag), msg(msg));
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (isLogable) {
            Log.d(tag(tag), msg(msg), tr);
        }
    }

    public static void i(String tag, String msg) {
        if (isLogable) {
            Log.i(tag(tag), msg(msg));
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (isLogable) {
            Log.i(tag(tag), msg(msg), tr);
        }
    }

    public static void e(String tag, String msg) {
        if (isLogable) {
            Log.e(tag(tag), msg(msg));
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (isLogable) {
            Log.e(tag(tag), msg(msg), tr);
        }
    }

    public static void print(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void print(String tag, String msg) {
        i(tag, msg);
    }

    public static void infoList(String tag, String msg, List<?> list) {
        if (isLogable) {
            StringBuilder sb = new StringBuilder(msg(msg));
            if (list == null) {
                sb.append(" null");
            } else {
                sb.append(" size=").append(list.size());
                for (Object o : list) {
                    sb.append("\n  ").append(o);
                }
            }
            Log.i(tag(tag), sb.toString());
        }
    }
}
