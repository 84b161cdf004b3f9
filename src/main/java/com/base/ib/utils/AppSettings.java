package com.base.ib.utils;

import android.content.Context;

import com.pelvolin.util.ConfigPrefs;

/**
 * Login settings sent by the server config.
 */
public class AppSettings {
    private static AppSettings instance;
    private final ConfigPrefs prefs;

    private AppSettings(Context context) {
        prefs = ConfigPrefs.getInstance(context);
    }

    public static AppSettings getInstance(Context context) {
        if (instance == null) {
            instance = new AppSettings(context);
        }
        return instance;
    }

    /** 1: the quick (code) login tab is the default one. */
    public int getLoginType() {
        return prefs.getUtmQuickLogin();
    }
}
