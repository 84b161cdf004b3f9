package com.pelvolin.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.pelvolin.lib.AppEngine;

/**
 * The distribution channel of this build, read from the manifest's meta-data "CHANNEL" (default
 * "apptest"), and the crash-report id that goes with it.
 */
public class ChannelUtil {

    private static final String DEFAULT_CHANNEL = "apptest";

    public static String getChannel() {
        try {
            ApplicationInfo info = AppEngine.getApplication().getPackageManager()
                    .getApplicationInfo(AppEngine.getApplication().getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString("CHANNEL") != null) {
                return info.metaData.getString("CHANNEL");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DEFAULT_CHANNEL;
    }

    public static String getApkChannel() {
        return getChannel();
    }

    /**
     * No crash-report id is configured in this build.
     */
    public static String getBuglyAppId() {
        return "";
    }
}
