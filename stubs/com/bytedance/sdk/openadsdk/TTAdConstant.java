/*
 * Stand-in for the Pangle (bytedance) advertising SDK (com.bytedance.sdk.openadsdk), not the real
 * SDK. It shows no ads: every load is answered, on the main thread, with an error saying there is
 * no ad, so the app goes on without one. This class holds the constants the app names.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {

    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 2;
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
}
