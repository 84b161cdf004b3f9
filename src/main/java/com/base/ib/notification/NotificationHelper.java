package com.base.ib.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.pelvolin.lib.AppEngine;

/**
 * Creates the app's notification channel (Android 8 and later) before any notice is posted.
 */
public class NotificationHelper {

    public static final String CHANNEL_ID = "default";

    private static final NotificationHelper sInstance = new NotificationHelper();

    public static NotificationHelper getInstance() {
        return sInstance;
    }

    public void init() {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager nm = (NotificationManager) AppEngine.getApplication()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "default",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
}
