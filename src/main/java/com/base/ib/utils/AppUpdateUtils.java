package com.base.ib.utils;

import com.base.ib.version.manager.JPUpdateVersionManager;

/**
 * Starts the app's version check from the com.base.ib screens (the menu notice asks for it once
 * the user has read it).
 */
public class AppUpdateUtils {

    /**
     * @param from   where the check was asked for (1: the menu notice)
     * @param silent unused by the version check, which always tells its result
     * @param manual true: the user asked, so the check runs now
     */
    public static void checkUpdate(int from, boolean silent, boolean manual) {
        if (manual) {
            JPUpdateVersionManager.getManager().checkVersionManual();
        }
    }
}
