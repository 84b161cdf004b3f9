/*
 * Keeps at most one floating DeeplinkView in a system-alert overlay near the bottom-left of the
 * screen, and ties its lifetime to a 30-minute broadcast alarm. createTXDeeplinkView builds and
 * attaches a new view and arms the alarm. dismissTXDeeplinkView ends the request, cancels the
 * alarm and reports the dismissal to JPAPP. hideTXDeeplinkView and showTXTXDeeplinkView only
 * detach and reattach the same view while the request stays active, and the isShowDeeplinkSheme
 * flag decides whether a removal counts as a dismissal.
 */
package com.pelvolin.view;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.pelvolin.lib.AppContext;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.R;
import com.pelvolin.util.Utils;
import com.pelvolin.util.notifiation.DeepLinkNotificationReceiver;

import java.util.Calendar;

public class DeeplinkFloatManager {
    private static DeeplinkFloatManager mManager;
    private DeeplinkView mDeeplinkView;
    private WindowManager.LayoutParams mWLayoutParams;
    private WindowManager mWindowManager;

    private static Context mContext;

    /**
     * True from createTXDeeplinkView until dismissTXDeeplinkView; while it is true, detaching the
     * view is treated as temporary.
     */
    private boolean isShowDeeplinkSheme = false;

    private DeeplinkFloatManager() {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        }
        if (mWLayoutParams == null) {
            initWindowParam();
        }
    }

    public static DeeplinkFloatManager getInstance() {
        // The context is reassigned on every call, and every call takes the class lock.
        mContext = AppContext.getContext();

        synchronized (DeeplinkFloatManager.class) {
            if (mManager == null) {
                mManager = new DeeplinkFloatManager();
            }
        }
        return mManager;
    }

    private void initWindowParam() {
        mWLayoutParams = new WindowManager.LayoutParams();
        // Touches outside the overlay pass to the windows beneath it, and the overlay never takes
        // key focus.
        mWLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                |  WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;

        mWLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        mWLayoutParams.format = PixelFormat.TRANSLUCENT;
        mWLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        mWLayoutParams.packageName = mContext.getPackageName();
        mWLayoutParams.windowAnimations  = R.style.DialogAnimationFade;

        // With BOTTOM gravity, y lifts the window up from the bottom edge, e.g. 300 px at a
        // density of 3.
        mWLayoutParams.y = Utils.getInstance().dip2px(mContext, 100);
    }

    private void removeView() {
        if (mDeeplinkView != null && mDeeplinkView.getParent() != null) {
                // Removing an attached view also cancels the alarm. The dismissal callback fires
                // only when no new view is requested, so a replacement made by
                // createTXDeeplinkView, which sets the flag first, is not reported.
                mWindowManager.removeView(mDeeplinkView);
                cancelAlarm();
            if (!isShowDeeplinkSheme){
                JPAPP.getInstance().onDeeplinkViewDismissed();
            }
        }
    }

    /**
     * 申请显示悬浮窗
     */
    public void createTXDeeplinkView(int from, String url) {
        isShowDeeplinkSheme = true;
        removeView();
        show(from, url);
    }
    /**
     * 申请退出悬浮窗
     */
    public void dismissTXDeeplinkView(){
        boolean wasShown = isShowDeeplinkSheme;
        isShowDeeplinkSheme = false;
        // A hidden view has no parent, so removeView below would skip it; this branch cancels the
        // alarm and reports the dismissal in that case. An attached view gets both from removeView
        // instead, since the flag is already false, so the dismissal is reported once either way.
        if (wasShown && mDeeplinkView != null && mDeeplinkView.getParent() == null) {
            cancelAlarm();
            JPAPP.getInstance().onDeeplinkViewDismissed();
        }
        removeView();
    }
    /**
     * 隐藏悬浮窗
     */
    public void hideTXDeeplinkView(){
        if (isShowDeeplinkSheme && mDeeplinkView != null && mDeeplinkView.getParent() != null) {
            // Detaching here leaves the flag and the alarm alone, so showTXTXDeeplinkView can put
            // the same view back.
            mWindowManager.removeView(mDeeplinkView);
        }
    }

    /**
     * 显示悬浮窗
     */
    public void showTXTXDeeplinkView() {
        // Detaches first because adding a view that is already attached fails.
        if (mDeeplinkView != null && mDeeplinkView.getParent() != null) {
            mWindowManager.removeView(mDeeplinkView);
        }
        // Reattaches the existing view only while a request is active; after dismissal nothing is
        // shown.
        if (isShowDeeplinkSheme){
            try {
                mWindowManager.addView(mDeeplinkView, mWLayoutParams);
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

    }

    private void show(int from, String url) {
        removeView();
        mDeeplinkView = new DeeplinkView(mContext, from, url);
        mDeeplinkView.buildView();
        try {
            mWindowManager.addView(mDeeplinkView, mWLayoutParams);
            // The alarm is armed only after addView succeeds.
            setAlarm();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启提醒，30分钟后触发DeepLinkNotificationReceiver。<br>
     */
    private void setAlarm() {
        try {
            AlarmManager alarmMgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            final Intent statusDeepLinkIntent = new Intent(mContext, DeepLinkNotificationReceiver.class);
            // Request code 0 with an Intent for the same receiver yields a matching PendingIntent
            // each time, which lets cancelAlarm() rebuild it and cancel the alarm set here.
            PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, statusDeepLinkIntent, 0);

            //关闭之前AlarmManager
            cancelAlarm(pi);

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            //30分钟后启动
            calendar.add(Calendar.MINUTE, 30);

            // RTC_WAKEUP uses wall-clock time and wakes the device when the 30 minutes pass.
            alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭AlarmManager
     */
    private void cancelAlarm(PendingIntent pi) {
        try {
            AlarmManager alarm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            alarm.cancel(pi);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭AlarmManager
     */
    private void cancelAlarm() {
        try {
            final Intent statusDeepLinkIntent = new Intent(mContext, DeepLinkNotificationReceiver.class);
            PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, statusDeepLinkIntent, 0);
            cancelAlarm(pi);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
