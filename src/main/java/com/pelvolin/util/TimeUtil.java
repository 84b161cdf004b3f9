package com.pelvolin.util;

/**
 * Clock readings for the statistics of the pay pages.
 */
public class TimeUtil {

    private static TimeUtil instance;

    public static TimeUtil getInstance() {
        if (instance == null) {
            instance = new TimeUtil();
        }
        return instance;
    }

    /**
     * The current time in milliseconds, as text.
     */
    public String getSystemCurrentTime() {
        return String.valueOf(System.currentTimeMillis());
    }
}
