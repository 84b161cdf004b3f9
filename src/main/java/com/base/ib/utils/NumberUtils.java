package com.base.ib.utils;

/**
 * Number parsing that never throws.
 */
public class NumberUtils {

    /**
     * The long in text, or 0 when text is empty or not a number.
     */
    public static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
