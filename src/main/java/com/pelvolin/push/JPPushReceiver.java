/*
 * Restarts the push service when connectivity changes or the user unlocks the screen. It polls for
 * notifications when the pull alarm broadcast arrives. Other actions and a null intent are
 * ignored.
 */
package com.pelvolin.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class JPPushReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent == null){
			return;
		}
		String action = intent.getAction();
		if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
			NotificationManage.log(JPPushReceiver.class, "网络状态切换...");
			// Both system events pass false to startPushService.
			NotificationManage.startPushService(context, false);
		}else if(Intent.ACTION_USER_PRESENT.equals(action)){
			NotificationManage.log(JPPushReceiver.class, "解锁屏幕...");
			NotificationManage.startPushService(context, false);
		}else if("com.pelvolin.push.http.ON_ALARM".equals(action)){
			NotificationManage.log(JPPushReceiver.class, "使用pull模式on alarm ");
			NotificationManage.fetchNotification(context);
		}
	}

}
