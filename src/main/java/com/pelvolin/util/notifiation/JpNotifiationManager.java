package com.pelvolin.util.notifiation;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPLog;

import org.json.JSONObject;

/**
 * The app's local reminders: an order about to expire unpaid, goods about to leave the bag, the
 * daily sign-in, a start-up message. A reminder is its text and link (a JSON text made by the
 * get...Notifiation methods), set on the alarm clock under a type (one pending reminder a type)
 * and shown as a notification by NotifyReceiver; tapping it opens the link.
 */
public class JpNotifiationManager {

    static final String EXTRA_CONTENT = "jp_noti_content";
    static final String CHANNEL_ID = "jp_reminder";

    /** Minutes before the end at which the order and bag reminders come. */
    static final long REMIND_BEFORE_MS = 10 * 60 * 1000L;

    private static Context context() {
        return AppEngine.getApplication();
    }

    private static String content(String title, String text, String link) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("title", title);
            obj.put("text", text);
            obj.put("link", link);
            return obj.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** A server time (milliseconds) on the device's clock. */
    private static long toDeviceTime(long serverMillis) {
        return serverMillis - ConfigPrefs.getInstance(context()).getDeltatime();
    }

    private static long remindBefore(long serverEndMillis) {
        return Math.max(System.currentTimeMillis(), toDeviceTime(serverEndMillis) - REMIND_BEFORE_MS);
    }

    // Reminders and their times.

    public static String getStartNotifiation(String text) {
        return content(context().getString(R.string.app_name), text, "qimi://pelvolin?type=26");
    }

    public static long getStartNotifiationTime(long serverMillis) {
        return Math.max(System.currentTimeMillis(), toDeviceTime(serverMillis));
    }

    public static String getOrderNotifiation(String orderNo) {
        return content(context().getString(R.string.app_name), "订单" + orderNo + "即将超时关闭，请尽快支付",
                "qimi://pelvolin?type=20");
    }

    public static long getOrderNotifiationTime(long expireServerMillis) {
        return remindBefore(expireServerMillis);
    }

    public static String getShoppingbagNotifiationIntent() {
        return content(context().getString(R.string.app_name), "购物袋里的商品即将被释放，请尽快结算",
                "qimi://pelvolin?type=25");
    }

    /** cartTimeOut: the server time (seconds) the bag's goods are released at. */
    public static long getShowShoppingBagNotifiationTime(long cartTimeOut) {
        return remindBefore(cartTimeOut * 1000L);
    }

    public static String getOpenClockNotificationIntent() {
        return content(context().getString(R.string.app_name), "今天还没有签到哦，签到领积分", "qimi://pelvolin?type=15");
    }

    // The alarm clock.

    private static PendingIntent pendingIntent(String content, String type) {
        Intent intent = new Intent(context(), NotifyReceiver.class);
        intent.setAction("com.pelvolin.action.REMIND." + type);
        intent.putExtra(EXTRA_CONTENT, content);
        return PendingIntent.getBroadcast(context(), type.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Shows the reminder once at time (device milliseconds), replacing the pending one of the type. */
    public static void createEndTimeNotifiation(String content, String type, long time) {
        AlarmManager am = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, time, pendingIntent(content, type));
    }

    /** Shows the reminder every interval from the next hour:minute:second of the day on. */
    public static void createTimeNotifiation(String content, long interval, String type, int hour, int minute, int second) {
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.set(java.util.Calendar.HOUR_OF_DAY, hour);
        at.set(java.util.Calendar.MINUTE, minute);
        at.set(java.util.Calendar.SECOND, second);
        at.set(java.util.Calendar.MILLISECOND, 0);
        if (at.getTimeInMillis() <= System.currentTimeMillis()) {
            at.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        AlarmManager am = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(), interval, pendingIntent(content, type));
    }

    /** Drops the pending reminder of the type. */
    public static void removeDelayNotifiation(String content, String type) {
        AlarmManager am = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent(content, type));
    }

    /** Shows a reminder that came due. */
    public static class NotifyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                JSONObject obj = new JSONObject(intent.getStringExtra(EXTRA_CONTENT));
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                            context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
                }
                Intent open = Controller.createIntentForUri(obj.optString("link"));
                open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pi = PendingIntent.getActivity(context, intent.getAction() == null ? 0 : intent.getAction().hashCode(),
                        open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.drawable.dialog_notice_icon)
                        .setContentTitle(obj.optString("title"))
                        .setContentText(obj.optString("text"))
                        .setContentIntent(pi)
                        .setAutoCancel(true);
                nm.notify(intent.getAction() == null ? 0 : intent.getAction().hashCode(), builder.build());
            } catch (Exception e) {
                JPLog.e("JpNotifiationManager", "onReceive#", e);
            }
        }
    }
}
