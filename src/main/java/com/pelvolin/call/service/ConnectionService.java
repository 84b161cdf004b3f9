package com.pelvolin.call.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.pelvolin.call.UIDfineAction;
import com.pelvolin.call.manager.ClientManager;
import com.pelvolin.manager.core.PreferencesManager;
import com.yzx.api.UCSCall;
import com.yzx.api.UCSService;

/**
 * Connects the call SDK with the client number and password that ClientManager got from the
 * shop's server, and tells VoipManager the result (ACTION_CONNECTED, extra "connect"); then
 * places the calls that VoipManager asks for (ACTION_DIAL). ACTION_SERVICE_SHUTDOWN stops it.
 */
public class ConnectionService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        UIDfineAction.initAction(getPackageName());
        IntentFilter filter = new IntentFilter();
        filter.addAction(UIDfineAction.ACTION_DIAL);
        filter.addAction(UIDfineAction.ACTION_SERVICE_SHUTDOWN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }

        UCSService.connect(PreferencesManager.getString(ClientManager.CLIENT_ID, ""),
                PreferencesManager.getString(ClientManager.ClIENT_PWD, ""));
        sendBroadcast(new Intent(UIDfineAction.ACTION_CONNECTED).putExtra("connect", UCSService.isConnected()));
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (UIDfineAction.ACTION_DIAL.equals(intent.getAction())) {
                String phone = intent.getStringExtra(UIDfineAction.CALL_PHONE);
                UCSCall.dial(context, intent.getIntExtra("type", 0),
                        phone != null ? phone : intent.getStringExtra(UIDfineAction.CALL_UID));
            } else if (UIDfineAction.ACTION_SERVICE_SHUTDOWN.equals(intent.getAction())) {
                stopSelf();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        UCSService.disconnect();
    }
}
