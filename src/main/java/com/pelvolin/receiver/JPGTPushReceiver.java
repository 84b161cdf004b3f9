/*
 * Receives broadcasts from the Getui push SDK, dispatching on the integer action extra. For a
 * message payload, it sends a delivery receipt for the task and message ids. It then parses the
 * payload as JSON and routes to the URL in its push field, falling back to the main activity on
 * any parse error. For a client id, the id is only logged.
 */
package com.pelvolin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jiajixin.nuwa.Hack;

import com.igexin.sdk.PushManager;
import com.pelvolin.ui.goodslist.gui.main.JPMainActivity;
import com.pelvolin.util.ControllerUtil;
import com.pelvolin.util.JPLog;

import org.json.JSONObject;

public class JPGTPushReceiver extends BroadcastReceiver {

	public JPGTPushReceiver() {
		Class<Hack> c = Hack.class;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// An intent without extras carries no action code, so it is ignored.
		if (bundle == null) {
			return;
		}
		JPLog.d("", "GeTuiPushReceiver onReceive() action="
                + bundle.getInt("action"));
		switch (bundle.getInt("action")) {
		case 10001: // message payload
			JPLog.d("", "GeTuiPushReceiver onReceive() bundle=" + bundle);
			byte[] payload = bundle.getByteArray("payload");
            String taskid = bundle.getString("taskid");
            String messageid = bundle.getString("messageid");

            boolean result = PushManager.getInstance().sendFeedbackMessage(
                    context, taskid, messageid, 90001);
            JPLog.i("",
                    "第三方回执接口调用" + (result ? "成功" : "失败"));

			String data = "";
			if (payload != null) {
				// The payload is decoded with the platform default charset. A null payload leaves
				// data empty, which fails JSON parsing and so opens the main activity.
				data = new String(payload);
			}

			JPLog.i("", "GeTuiPushReceiver data = "
                    + data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                String jumpUrl = jsonObject.optString("push");
                // The source page is always empty for this channel.
                ControllerUtil.startActivityOnPush(jumpUrl == null ? "" : jumpUrl.trim(), "");
            } catch (Exception e) {
                JPLog.i("", "GeTuiPushReceiver 跳转类型解析失败，打开首页");
                JPMainActivity.startMainAct(context);
            }

			break;

		case 10002: // client id
			// The client id is only logged here, not stored.
			String cid = bundle.getString("clientid");
            JPLog.i("", "GeTuiPushReceiver cid = " + cid);
			break;
		}
	}
}
