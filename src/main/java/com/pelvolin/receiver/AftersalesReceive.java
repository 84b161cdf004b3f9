/*
 * Listens for an after-sales change broadcast and tells order screens to refresh by posting true
 * on the order refresh manager's event bus.
 */
package com.pelvolin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.sell.order.manager.OrderRefreshManager;

public class AftersalesReceive extends BroadcastReceiver {


    private static final String ACTION_TYPE = "action_type";
    private static final String  AFTERSALES_CHANGE_ACTION_TYPE ="aftersales_change_action_type";

    public AftersalesReceive() {
        Class<Hack> c = Hack.class;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String  action_type = intent.getStringExtra(ACTION_TYPE);
        // The constant is on the left of equals, so a missing action_type extra is ignored rather
        // than throwing.
        if(AFTERSALES_CHANGE_ACTION_TYPE.equals(action_type)){
            OrderRefreshManager.getInstance().getmJpEventBus().post(Boolean.class,true);
        }

    }
}
