package com.pelvolin.net;

import android.text.TextUtils;

import com.pelvolin.manager.core.PreferencesManager;
import com.pelvolin.util.JPLog;

/**
 * 菜单版本: compares the menu version the server sends with the one kept locally.
 */
public class MenuSwitchManager {

    private static final String TAG = "MenuSwitchManager";

    private static final MenuSwitchManager instance = new MenuSwitchManager();

    private MenuSwitchManager() {
    }

    public static MenuSwitchManager getInstance() {
        return instance;
    }

    /**
     * Nothing to set up: the version is checked when the start-up config arrives.
     */
    public void init() {
    }

    /**
     * 检查新版菜单版本是否跟缓存中不同; check为true时把新版本写入缓存
     */
    public boolean checkVersionForLocal(String xMenuVersion, boolean check) {
        String cacheVersion = PreferencesManager.getString("menu_version", "40020151012");
        JPLog.i(TAG, "menu_version=" + xMenuVersion + ", cache_version=" + cacheVersion);
        boolean result = false;
        if (!TextUtils.isEmpty(xMenuVersion) && !xMenuVersion.equals(cacheVersion)) {
            if (check) {
                PreferencesManager.putString("menu_version", xMenuVersion);
            }
            result = true;
        }
        return result;
    }
}
