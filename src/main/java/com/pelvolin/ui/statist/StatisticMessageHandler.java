package com.pelvolin.ui.statist;

import android.os.Handler;
import android.os.Looper;

/**
 * The handler that statistics messages are posted on; emptied when the app exits.
 */
public class StatisticMessageHandler {

    private static final StatisticMessageHandler sInstance = new StatisticMessageHandler();

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static StatisticMessageHandler getInstance() {
        return sInstance;
    }

    public void removeMessageHandler() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
