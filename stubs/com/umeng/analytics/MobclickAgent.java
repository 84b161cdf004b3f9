/*
 * Stand-in for the Umeng statistics SDK (com.umeng.analytics), not the real SDK: it records nothing
 * and sends nothing to any server.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static class UMAnalyticsConfig {
        public UMAnalyticsConfig(Context context, String appKey, String channelId) {
        }
    }

    public static void startWithConfigure(UMAnalyticsConfig config) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onKillProcess(Context context) {
    }
}
