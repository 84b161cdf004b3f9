package com.pelvolin.ui.start.manager;

import java.util.Timer;

/**
 * Runs the A/B information refresh; stopTask cancels it when the app exits.
 */
public class ABInfoManager {

    private static final ABInfoManager sManager = new ABInfoManager();

    private Timer mTimer;

    public static ABInfoManager getManager() {
        return sManager;
    }

    public void stopTask() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
