package com.base.ib.utils;

import android.content.Context;

import com.pelvolin.util.ConfigPrefs;

/**
 * Switches of the account screens kept with the server config.
 */
public class NetworkUtils {
    private static NetworkUtils instance;
    private final Context context;

    private NetworkUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static NetworkUtils getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkUtils(context);
        }
        return instance;
    }

    /** "1": a phone number may be bound again from the account screen (the start config's remobile_switch). */
    public String getRebindSwitch() {
        return ConfigPrefs.getInstance(context).getRemobileSwitch();
    }
}
