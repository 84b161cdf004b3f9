/*
 * Stand-in for the Pangle (bytedance) advertising SDK (com.bytedance.sdk.openadsdk), not the real
 * SDK. It shows no ads: every load is answered, on the main thread, with an error saying there is
 * no ad, so the app goes on without one. This class: init keeps nothing and getAdManager hands out
 * the manager.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    private static final TTAdManager sManager = new TTAdManager();

    public static void init(Context context, TTAdConfig config) {
    }

    public static TTAdManager getAdManager() {
        return sManager;
    }
}
