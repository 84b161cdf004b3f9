/*
 * Stand-in for an app-statistics SDK (com.analytics.agent), not the real SDK: it keeps no session,
 * so there is nothing to save when the process ends.
 */
package com.analytics.agent;

import android.content.Context;

public class AnalyticsSession {

    public static void onKillProcess(Context context) {
    }
}
