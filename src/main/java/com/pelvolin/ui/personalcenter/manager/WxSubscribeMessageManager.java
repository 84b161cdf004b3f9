package com.pelvolin.ui.personalcenter.manager;

/**
 * Holder of the messaging-app subscription state; created at start-up.
 */
public class WxSubscribeMessageManager {

    private static WxSubscribeMessageManager sInstance;

    public static synchronized WxSubscribeMessageManager getInstance() {
        if (sInstance == null) {
            sInstance = new WxSubscribeMessageManager();
        }
        return sInstance;
    }
}
