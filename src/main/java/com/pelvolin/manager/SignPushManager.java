package com.pelvolin.manager;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.util.JPApiPrefs;

/**
 * 签到提醒开关: kept in the app preferences and in JPAPP.
 */
public class SignPushManager {

    private static final SignPushManager instance = new SignPushManager();

    private SignPushManager() {
    }

    public static SignPushManager getInstance() {
        return instance;
    }

    public void setSignNotice(boolean isNotice) {
        JPAPP.isSignNotice = isNotice;
        JPApiPrefs.getInstance(AppEngine.getApplication()).setSignNotice(isNotice);
    }
}
