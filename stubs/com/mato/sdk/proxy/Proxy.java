/*
 * Stand-in for the MAA network-acceleration SDK (com.mato.sdk), not the real SDK. It starts no
 * accelerating proxy, so getAddress answers null and the app opens its connections itself.
 */
package com.mato.sdk.proxy;

import android.content.Context;

public class Proxy {

    public static void start(Context context) {
    }

    public static Address getAddress() {
        return null;
    }
}
