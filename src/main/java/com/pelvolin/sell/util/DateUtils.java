package com.pelvolin.sell.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts of the sale pages. Server times come in seconds; the app's clocks are in
 * milliseconds.
 */
public class DateUtils {

    /**
     * A server time in seconds as milliseconds; 0 when the text is empty or not a number.
     */
    public static long changeTimeFromServer(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            return Long.parseLong(time.trim()) * 1000L;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The start of a sale that has not begun, as "今天 10:00开抢", "明天 10:00开抢" or
     * "6月18日 10:00开抢", seen from the current time.
     */
    public static String changeStartShoppingTime(long start, long current) {
        String day = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(start));
        String hour = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(start));
        if (day.equals(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(current)))) {
            return "今天 " + hour + "开抢";
        } else if (day.equals(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(current + 24 * 3600 * 1000L)))) {
            return "明天 " + hour + "开抢";
        }
        return new SimpleDateFormat("M月d日 HH:mm", Locale.CHINA).format(new Date(start)) + "开抢";
    }

    /**
     * A time in milliseconds, given as text, as "yyyy-MM-dd HH:mm:ss"; "" when it is not a number.
     */
    public static String formatOrderColoseTime(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(Long.parseLong(time)));
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
