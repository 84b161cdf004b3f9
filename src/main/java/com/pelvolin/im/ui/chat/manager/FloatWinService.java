/*
 * A started, unbound service that owns the floating button's lifetime. onCreate creates the button
 * and registers for the new-message broadcast, and each start command re-shows it through refresh.
 * onDestroy unregisters the receiver and removes the button. When the broadcast arrives, the red
 * dot on the button is made visible.
 */
package com.pelvolin.im.ui.chat.manager;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.pelvolin.util.JPLog;

public class FloatWinService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public FloatWinService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The button is created before the receiver is registered, so the red dot already exists
        // when a broadcast arrives.
        FloatManager.getInstance().createFloatView();
        registerReceiver(broadcastReceiver, new IntentFilter("android.intent.aciton.new.message_action"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        JPLog.i("FloatWinService", "onStartCommand");
        // If a tap removed the button, a later start command re-adds it at the start corner.
        FloatManager.getInstance().refresh();
        // START_NOT_STICKY: if the system kills the service, it is not recreated until something
        // starts it again.
        return FloatWinService.START_NOT_STICKY;
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if ("android.intent.aciton.new.message_action".equals(intent.getAction())) {
                ImageView mRedDot = FloatManager.getInstance().getRedDot();
                // The dot is null if createFloatView did nothing because no context was available.
                if (mRedDot != null) {
                    mRedDot.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(broadcastReceiver);
        FloatManager.getInstance().removeFloatView();
    }
}
