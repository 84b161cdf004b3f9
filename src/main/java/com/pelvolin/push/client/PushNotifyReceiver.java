/*
 * Handles a tapped push notification: if the intent carries a push id, it reports the open with
 * its group id, logs both ids, then routes to the page given by the push extra, passing the source
 * extra along.
 */
package com.pelvolin.push.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.push.HttpPushClientRequest;
import com.pelvolin.push.NotificationManage;
import com.pelvolin.util.ControllerUtil;

public class PushNotifyReceiver extends BroadcastReceiver {

    public PushNotifyReceiver() {
        Class<Hack> c = Hack.class;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String pushId = intent.getStringExtra("push_id");
            String groupId = intent.getStringExtra("group_id");
            // The open is reported only when push_id is non-empty, but the log and the navigation
            // below still run without one.
            if (!TextUtils.isEmpty(pushId)) {
                HttpPushClientRequest.getInstance().openMsg(context, pushId,
                        groupId);
            }
            NotificationManage.log(PushNotifyReceiver.class, "通知被打开" + "push_id" + "=" + pushId + ", " + "group_id" + "=" + groupId);
            
            String sourcePage = intent.getStringExtra("source");
            String jumpUrl = intent.getStringExtra("push");
            // A missing push extra becomes an empty string and any other value is trimmed, so the
            // router never receives null.
            ControllerUtil.startActivityOnPush(jumpUrl == null ? "" : jumpUrl.trim(), sourcePage);
        }
    }

}
