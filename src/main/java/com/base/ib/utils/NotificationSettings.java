package com.base.ib.utils;

import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;

import com.pelvolin.lib.AppEngine;

import java.util.Locale;

/**
 * The device's notification state: whether the app may notify, and which maker's push channel
 * the device has.
 */
public class NotificationSettings {

    private static NotificationSettings instance;

    public static NotificationSettings getInstance() {
        if (instance == null) {
            instance = new NotificationSettings();
        }
        return instance;
    }

    public boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(AppEngine.getApplication()).areNotificationsEnabled();
    }

    /** The maker's push channel: huawei, xiaomi, oppo, vivo or meizu; else the general one. */
    public String getChannel() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);
        if (maker.contains("huawei") || maker.contains("honor")) {
            return "huawei";
        } else if (maker.contains("xiaomi")) {
            return "xiaomi";
        } else if (maker.contains("oppo")) {
            return "oppo";
        } else if (maker.contains("vivo")) {
            return "vivo";
        } else if (maker.contains("meizu")) {
            return "meizu";
        }
        return "getui";
    }
}
