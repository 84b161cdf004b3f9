package com.base.ib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Switches of the account screens kept with the server config.
 */
public class NetworkUtils {
    private static NetworkUtils instance;
    private final SharedPreferences prefs;

    private NetworkUtils(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("com.pelvolin.lib.config", Context.MODE_PRIVATE);
    }

    public static NetworkUtils getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkUtils(context);
        }
        return instance;
    }

    /** "1": a phone number may be bound again from the account screen. */
    public String getRebindSwitch() {
        return prefs.getString("rebind_switch", "");
    }
}
