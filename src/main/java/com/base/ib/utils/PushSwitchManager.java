package com.base.ib.utils;

import android.app.Application;
import android.content.Context;

/**
 * Whether the user has turned push messages off in the settings.
 */
public class PushSwitchManager {

    private static PushSwitchManager sInstance;

    private final Application mApplication;

    private PushSwitchManager(Application application) {
        mApplication = application;
    }

    public static synchronized PushSwitchManager getInstance(Application application) {
        if (sInstance == null) {
            sInstance = new PushSwitchManager(application);
        }
        return sInstance;
    }

    public boolean isPushClosed() {
        return mApplication.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                .getBoolean("push_closed", false);
    }
}
