package com.base.ib.config;

import android.content.Context;

import com.pelvolin.util.BuildCons;
import com.pelvolin.util.ConfigPrefs;

/**
 * 应用配置: the build's fixed flags, and the server's switches as the config stored them.
 */
public class AppConfig {

    public static final boolean isDebug = false;

    /**
     * The ad SDKs are stand-ins in this build and there are no ad ids.
     */
    public static final boolean adsDisabled = true;

    public static final boolean isJky = BuildCons.JKY_OR_JP;

    public static final boolean isPelvolinApp = !isJky;

    public static final boolean isSpecialVersion = false;

    public static final boolean skipSexSetting = false;

    public static final String flavor = BuildCons.FLAVOR;

    /**
     * No crash-report app id in this build.
     */
    public static final String APP_ID = "";

    private static AppConfig instance;

    private final ConfigPrefs prefs;

    private AppConfig(Context context) {
        prefs = ConfigPrefs.getInstance(context.getApplicationContext());
    }

    public static synchronized AppConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfig(context);
        }
        return instance;
    }

    public int getCommentSwitch() {
        return prefs.getCommentSwitch();
    }

    public boolean isOfficialVersion() {
        return prefs.isOfficialVersion();
    }

    /**
     * 1 shows the official-version switch in the settings.
     */
    public int getOfficialVersionEntry() {
        return prefs.getIsShowSwitch();
    }

    public int getUploadLogSwitch() {
        return prefs.getIsUploadLog();
    }

    public int getUploadLogVisible() {
        return prefs.getIsUploadLog();
    }

    public String getUploadLogTarget() {
        return prefs.getUploadLogUrl();
    }
}
