package com.pelvolin.ui.common.util;

import android.content.Intent;

import com.pelvolin.lib.AppEngine;

/**
 * Intents of the app's local reminders.
 */
public class JpNotificationIntent {
    public static final String ACTION_OPEN_CLOCK = "com.pelvolin.ui.OPEN_CLOCK";

    /**
     * The daily reminder to open the app; the push part's receiver shows it.
     */
    public static Intent getOpenClockNotificationIntent() {
        Intent intent = new Intent(ACTION_OPEN_CLOCK);
        intent.setPackage(AppEngine.getApplication().getPackageName());
        return intent;
    }
}
