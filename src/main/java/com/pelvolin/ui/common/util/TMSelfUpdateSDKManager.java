package com.pelvolin.ui.common.util;

import com.pelvolin.lib.AppEngine;
import com.tencent.tmassistantsdk.selfUpdateSDK.TMSelfUpdateSDK;

/**
 * Starts the update of the app through the app store's self-update SDK (the traffic-saving
 * update).
 */
public class TMSelfUpdateSDKManager {

    private static final TMSelfUpdateSDKManager sInstance = new TMSelfUpdateSDKManager();

    public static TMSelfUpdateSDKManager getInstance() {
        return sInstance;
    }

    public void startSaveUpdate() {
        TMSelfUpdateSDK.getInstance().startSaveUpdate(AppEngine.getApplication());
    }
}
