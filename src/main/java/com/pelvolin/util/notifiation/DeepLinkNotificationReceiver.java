package com.pelvolin.util.notifiation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvolin.view.DeeplinkFloatManager;

/**
 * The deep-link "back" bar's alarm (set 30 minutes after the bar is shown): the bar is taken
 * away.
 */
public class DeepLinkNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DeeplinkFloatManager.getInstance().dismissTXDeeplinkView();
    }
}
