/*
 * Stand-in for the Pangle (bytedance) advertising SDK (com.bytedance.sdk.openadsdk), not the real
 * SDK. It shows no ads: every load is answered, on the main thread, with an error saying there is
 * no ad, so the app goes on without one. This class asks for no permission and makes the loaders.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    TTAdManager() {
    }

    public void requestPermissionIfNecessary(Context context) {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
