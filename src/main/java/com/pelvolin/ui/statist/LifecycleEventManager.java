package com.pelvolin.ui.statist;

import com.base.ib.utils.ForegroundManager;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.statist.JPStatistical;

/**
 * Starts a new statistics session each time the app comes back to the front.
 */
public class LifecycleEventManager {

    private static final LifecycleEventManager sInstance = new LifecycleEventManager();

    public static LifecycleEventManager getInstance() {
        return sInstance;
    }

    public void init() {
        ForegroundManager.getInstance().registerListener(AppEngine.getApplication(), new ForegroundManager.ForegroundListener() {
            @Override
            public void onFront() {
                JPStatistical.getInstance().resetSessionId();
            }

            @Override
            public void onBack() {
            }
        });
    }
}
