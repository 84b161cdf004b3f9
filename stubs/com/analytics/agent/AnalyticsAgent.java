/*
 * Stand-in for an app-statistics SDK (com.analytics.agent), not the real SDK: it records nothing
 * and sends nothing.
 */
package com.analytics.agent;

import android.content.Context;

public class AnalyticsAgent {

    public static void init(Context context, String appId) {
    }

    public static void setChannel(String channel) {
    }
}
