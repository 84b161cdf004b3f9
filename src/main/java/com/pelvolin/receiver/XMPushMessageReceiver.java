/*
 * Handles Xiaomi MiPush callbacks. Most callbacks only log. A clicked notification is routed: the
 * jump URL comes from the push field of the content when the content parses as JSON, and otherwise
 * from the push key of the message extras. A taskid from the extras is read either way. jump then
 * builds a location string from the title, description and task id, and hands it with the trimmed
 * URL to the push router.
 */
package com.pelvolin.receiver;

import android.content.Context;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.util.ControllerUtil;
import com.pelvolin.util.JPLog;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XMPushMessageReceiver extends PushMessageReceiver {

	/**
	 * Holds the content of the most recently clicked notification and is overwritten on each
	 * click.
	 */
	private String mMessage;
	private static final String TAG = XMPushMessageReceiver.class
			.getSimpleName();

	public XMPushMessageReceiver() {
		Class<Hack> c = Hack.class;
	}

	/**
	 * Pass-through messages are only logged, with no routing.
	 */
	@Override
	public void onReceivePassThroughMessage(Context context,
			MiPushMessage message) {
		JPLog.i(TAG, "onReceivePassThroughMessage is called. "
				+ message.toString());

	}

	@Override
	public void onNotificationMessageClicked(Context context,
			MiPushMessage message) {
		JPLog.i(TAG, "onNotificationMessageClicked is called. "
				+ message.toString());
		mMessage = message.getContent();

		JSONObject jsonObject = null;
		try {
			// A JSON parse failure is swallowed, leaving jsonObject null so the extras fallback
			// below applies.
			jsonObject = new JSONObject(mMessage);
		} catch (JSONException e) {
		}

		String jumpUrl = "";
		String taskid = "";
		if (null != jsonObject) {
			jumpUrl = jsonObject.optString("push");
		}

		Map<String, String> extra = message.getExtra();
		if (extra != null && !extra.isEmpty()) {
			// The extras push value is consulted only when the content was not valid JSON. Valid
			// JSON without a push field yields an empty URL.
			if (null == jsonObject) {
				if (extra.containsKey("push")) {
					jumpUrl = extra.get("push");
				}
			}
			if (extra.containsKey("taskid")) {
				taskid = extra.get("taskid");
			}
		}
		jump(message, jumpUrl, taskid);

	}

	/**
	 * Example: title "Sale", description "Today" and pushId "t1" give "push:Sale=Today=t1". An
	 * empty pushId gives "push:Sale=Today".
	 */
	public void jump(MiPushMessage message, String jumpUrl, String pushId) {
		String location;
		String title = message.getTitle();
		String description = message.getDescription();
		if (!TextUtils.isEmpty(pushId)) {
			location = "push:" + title + "=" + description + "=" + pushId;
		} else {
			location = "push:" + title + "=" + description;
		}
		JPLog.i(TAG, "jump is called. " + location);

		ControllerUtil.startActivityOnPush(
                jumpUrl == null ? "" : jumpUrl.trim(),
                location);
	}

	/**
	 * Arrival is only logged. Routing happens on click.
	 */
	@Override
	public void onNotificationMessageArrived(Context context,
                                             MiPushMessage message) {
		JPLog.i(TAG, "onNotificationMessageArrived is called. "
				+ message.toString());

	}

	/**
	 * Command results are only logged.
	 */
	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		JPLog.i(TAG, "onCommandResult is called. " + message.toString());
	}

	/**
	 * Registration results are only logged, at debug level.
	 */
	@Override
	public void onReceiveRegisterResult(Context context,
			MiPushCommandMessage message) {
		JPLog.d(TAG, "onReceiveRegisterResult is called. "
				+ message.toString());
	}
}
