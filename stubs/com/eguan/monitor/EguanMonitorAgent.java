/*
 * Stand-in for the Eguan app-monitoring SDK (com.eguan.monitor), not the real SDK: it records
 * nothing and sends nothing.
 */
package com.eguan.monitor;

import android.content.Context;

public class EguanMonitorAgent {

    private static final EguanMonitorAgent sInstance = new EguanMonitorAgent();

    public static EguanMonitorAgent getInstance() {
        return sInstance;
    }

    public void initEguan(Context context, String appVersion, String channel) {
    }

    public void onKillProcess(Context context) {
    }
}
