package com.base.ib.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings: server environment, network mode, push token and cache-clear time.
 */
public class AppPrefs {

    private static AppPrefs sInstance;

    private final SharedPreferences mPrefs;

    private AppPrefs(Application application) {
        mPrefs = application.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized AppPrefs getInstance(Application application) {
        if (sInstance == null) {
            sInstance = new AppPrefs(application);
        }
        return sInstance;
    }

    /**
     * 0 release servers, 1 test servers.
     */
    public void setEnvironment(int environment) {
        mPrefs.edit().putInt("environment", environment).apply();
    }

    /**
     * 0 plain DNS, 1 accelerated proxy, 2 HTTP DNS.
     */
    public int getDnsMode() {
        return mPrefs.getInt("dns_mode", 0);
    }

    public String getPushToken() {
        return mPrefs.getString("push_token", "");
    }

    public long getLastCacheClearTime() {
        return mPrefs.getLong("last_cache_clear_time", 0L);
    }

    public void setLastCacheClearTime(long time) {
        mPrefs.edit().putLong("last_cache_clear_time", time).apply();
    }
}
