package com.base.ib.utils;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times of the com.base.ib screens: the server-corrected clock, days since a time, a file-name
 * stamp and a count-down text.
 */
public class TimeUtils {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /** The server-corrected time in milliseconds, as text (the statistics' start and end times). */
    public static String getCurrentTime() {
        return Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication());
    }

    /** Whole days from time (milliseconds) until now; a time of 0 or less counts as long ago. */
    public static long getDaysSince(long time) {
        if (time <= 0) {
            return Long.MAX_VALUE;
        }
        long now = Utils.getInstance().getSystemCurrTimeTypeLong(AppEngine.getApplication());
        return Math.max(0, (now - time) / DAY_MS);
    }

    /** "yyyyMMdd_HHmmss" of the time, for names of saved pictures. */
    public static String formatTime(long time) {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date(time));
    }

    /**
     * What is left of a count-down (milliseconds) as "d天HH:mm:ss", or "HH:mm:ss" under a day;
     * "00:00:00" once over.
     */
    public static String formatCountdown(long millis) {
        long seconds = Math.max(0, millis / 1000);
        long days = seconds / 86400;
        long hours = seconds % 86400 / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        String hms = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
        return days > 0 ? days + "天" + hms : hms;
    }
}
