package com.base.ib.statist.event;

import android.app.Activity;
import android.content.Context;

import com.pelvolin.util.JPTencentMTA;
import com.pelvolin.util.JPUmeng;

/**
 * Named events of the com.base.ib screens for the analytics SDK (through JPUmeng), and the
 * screens' resume and pause for the second one (JPTencentMTA).
 */
public class EventStatistics {

    private static EventStatistics instance;

    public static EventStatistics getInstance() {
        if (instance == null) {
            instance = new EventStatistics();
        }
        return instance;
    }

    public void onEvent(Context context, String eventId) {
        JPUmeng.getInstance().onEvent(context, eventId);
    }

    public void onResume(Activity activity) {
        JPTencentMTA.onResume(activity);
    }

    public void onPause(Activity activity) {
        JPTencentMTA.onPause(activity);
    }
}
