/*
 * Handles broadcasts from the igexin push SDK, choosing its work by the integer "action" extra.
 * Action 10001 sends a feedback receipt through PushManager, then parses the byte payload as JSON
 * and opens the screen named by its "push" field. Action 10002 only logs the client id, and every
 * other action is ignored.
 */
package com.pelvolin.ui.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jiajixin.nuwa.Hack;

import com.igexin.sdk.PushManager;
import com.pelvolin.util.ControllerUtil;
import com.pelvolin.util.JPLog;

import org.json.JSONObject;

public class JPGTPushReceiver extends BroadcastReceiver
{
	static
	{
		// Boolean.FALSE unboxes to false, so the print never runs; the block only keeps a
		// reference to Hack in this class.
		if (Boolean.FALSE)
		{
			System.out.println(Hack.class);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Bundle bundle = intent.getExtras();
		if (bundle == null)
		{
			return;
		} else
		{
			JPLog.d("","GeTuiPushReceiver onReceive() action=" + bundle.getInt("action"));
			switch (bundle.getInt("action"))
			{
			case 10001:
				// 获取透传数据
				JPLog.d("","GeTuiPushReceiver onReceive() bundle=" + bundle);
				byte[] payload = bundle.getByteArray("payload");

				String taskid = bundle.getString("taskid");
				final String messageid = bundle.getString("messageid");

				// 第三方回执调用接口
				boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
				JPLog.i("","第三方回执接口调用" + (result ? "成功" : "失败"));

				String data = "";

				if (payload != null)
				{
					data = new String(payload);
				}
				JPLog.i("","GeTuiPushReceiver data = " + data);
				try
				{
					// A null payload leaves data as "", which makes this constructor throw, so the
					// catch opens the main activity. A payload with no "push" key gives "" from
					// optString instead.
					JSONObject jsonObject = new JSONObject(data);
					String type = jsonObject.optString("push");

					ControllerUtil.startActivityOnPush(type == null ? "" : type.trim(),"");
				} catch (Exception e)
				{
					JPLog.i("","GeTuiPushReceiver 跳转类型解析失败，打开首页");
					ControllerUtil.startMainActivity();
				}

				break;

			case 10002:
				// 获取ClientID(CID)
				String cid = bundle.getString("clientid");
				JPLog.i("","GeTuiPushReceiver cid = " + cid);
				break;

			default:
				break;
			}
		}
	}

}
