package com.pelvolin.ui.start.manager;

/**
 * Keeps the user group the server last reported; cleared when the app exits.
 */
public class UserTypeCheckUtil {

    private static String sUserType;

    public static void clear() {
        sUserType = null;
    }
}
