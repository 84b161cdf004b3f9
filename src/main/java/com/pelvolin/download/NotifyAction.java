package com.pelvolin.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.pelvolin.bean.JPRecommendApp;

/**
 * 下载通知: shows a download's progress in the notification bar; when it ends the notification
 * opens the installer, which is also started at once.
 */
public class NotifyAction {

    private static final String CHANNEL_ID = "download";

    private final Context context;
    private final JPRecommendApp app;
    private final Intent installIntent;
    private final NotificationManager manager;
    private final int notifyId;

    public NotifyAction(Context context, JPRecommendApp app, Intent installIntent) {
        this.context = context.getApplicationContext();
        this.app = app;
        this.installIntent = installIntent;
        this.manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.notifyId = app.getDisplayname().hashCode();
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID,
                    NotificationManager.IMPORTANCE_LOW));
        }
    }

    private Notification.Builder builder() {
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        return builder.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(app.getDisplayname());
    }

    void onStart() {
        manager.notify(notifyId, builder().setProgress(0, 0, true).setOngoing(true).build());
    }

    void onProgress(int length, int downSize) {
        if (length > 0) {
            manager.notify(notifyId, builder().setProgress(length, downSize, false).setOngoing(true).build());
        }
    }

    void onFinish() {
        PendingIntent pending = PendingIntent.getActivity(context, notifyId, installIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(notifyId, builder().setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentIntent(pending).setAutoCancel(true).build());
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(installIntent);
    }

    void onFail() {
        manager.cancel(notifyId);
    }
}
