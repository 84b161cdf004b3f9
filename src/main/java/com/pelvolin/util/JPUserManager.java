package com.pelvolin.util;

import com.pelvolin.lib.AppEngine;

/**
 * The signed-in user's login way, as the user's preferences keep it.
 */
public class JPUserManager {

    private static JPUserManager instance;

    public static JPUserManager getInstance() {
        if (instance == null) {
            instance = new JPUserManager();
        }
        return instance;
    }

    /**
     * 0 for the app's own account, 1 and up for a third-party login (see Util.isAccountLogin).
     */
    public int getLoginType() {
        return UserPrefs.getInstance(AppEngine.getApplication()).getLoginType();
    }
}
