/*
 * Stand-in for the Tencent app-store self-update SDK (com.tencent.tmassistantsdk), not the real
 * SDK. It checks for no update and downloads nothing, so it never calls its listener.
 */
package com.tencent.tmassistantsdk.selfUpdateSDK;

import android.content.Context;

public class TMSelfUpdateSDK {

    private static final TMSelfUpdateSDK sInstance = new TMSelfUpdateSDK();

    public static TMSelfUpdateSDK getInstance() {
        return sInstance;
    }

    public void initTMSelfUpdateSDK(Context context, long appId, String channelId, ITMSelfUpdateSDKListener listener) {
    }

    public void onResume(Context context) {
    }

    public void downloadGenApk(TMSelfUpdateSDKUpdateInfo info) {
    }

    /**
     * The traffic-saving update through the app store: nothing to update here.
     */
    public void startSaveUpdate(Context context) {
    }

    public void destroySelfUpdateSDK(ITMSelfUpdateSDKListener listener) {
    }
}
