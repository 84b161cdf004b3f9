package com.base.ib.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.pelvolin.lib.AppEngine;

import java.util.Calendar;

/**
 * Repeating local reminders: an alarm that sends the given broadcast intent, by type.
 */
public class NotificationScheduler {

    private static PendingIntent pending(Intent intent, String type) {
        Context context = AppEngine.getApplication();
        return PendingIntent.getBroadcast(context, type.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void schedule(Intent intent, long interval, String type, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        if (c.getTimeInMillis() < System.currentTimeMillis()) {
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        AlarmManager am = (AlarmManager) AppEngine.getApplication().getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), interval, pending(intent, type));
    }

    public static void cancel(Intent intent, String type) {
        AlarmManager am = (AlarmManager) AppEngine.getApplication().getSystemService(Context.ALARM_SERVICE);
        am.cancel(pending(intent, type));
    }
}
