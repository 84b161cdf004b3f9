/*
 * Wraps three push-server HTTP calls: device registration, fetching one message, and reporting a
 * message as opened. Each runs in a MyAsyncTask whose doInBackground calls PushNet. One shared
 * instance is created on the first getInstance call.
 */
package com.pelvolin.push;

import android.content.Context;
import android.os.AsyncTask;

import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.util.DeviceInfoUtil;

public class HttpPushClientRequest {
	private static HttpPushClientRequest mInstance;
	private static final String url_header = "https://pushreg.example:8080/interface/";
	private static final String url_reg = url_header + "deviceReg";
	private static final String url_get = url_header + "getSingleMsg";
	private static final String url_open = url_header + "messageOpen";

	public static HttpPushClientRequest getInstance() {
		if (mInstance == null) {
			mInstance = new HttpPushClientRequest();
		}
		return mInstance;
	}

	public AsyncTask<Void, Void, MapBean> deviceReg(final Context mContext, final int status) {
		MyAsyncTask<Void, Void, MapBean> task = new MyAsyncTask<Void, Void, MapBean>() {
			@Override
			protected MapBean doInBackground(Void... params) {
				// The location sent is getLocationInfo and getLocationLatitude joined by a comma.
				String warehouse = DeviceInfoUtil.getInstance()
						.getLocationInfo(mContext) + ","
						+ DeviceInfoUtil.getInstance()
						.getLocationLatitude(mContext);
				MapBean map = PushNet.deviceReg(url_reg, status, warehouse);
				// Only a "1000" reply changes the stored flag: status 1 marks the device
				// registered and any other status marks it unregistered. Any other code leaves the
				// flag as it was.
				if ("1000".equals(map.getCode())) {
					if (1 == status) {
						PushPrefs.getInstance(mContext).setIsPushRegistered(true);
					} else {
						PushPrefs.getInstance(mContext).setIsPushRegistered(false);
					}
				}
				return map;
			}

		};
		return task.doExecute();
	}

	/**
	 * Last fetch task, kept so getSingleMsg starts a new one only when MyAsyncTask.isFinish
	 * reports this one done.
	 */
	AsyncTask<Void, Void, MapBean> task;

	public void getSingleMsg(final Context mContext) {
		if (MyAsyncTask.isFinish(task)) {
			task = new MyAsyncTask<Void, Void, MapBean>() {
				@Override
				protected MapBean doInBackground(Void... arg0) {
					MapBean map = PushNet.getSingleMsg(url_get);
					NotificationManage.log(HttpPushClientRequest.class,
							"singleMsg data=" + map.getString("data"));
					// The raw data string is handed straight to NotificationManage for display.
					NotificationManage.messageArrived(mContext,
							map.getString("data"));
					return map;
				}
			}.doExecute();
		}
	}

	public AsyncTask<Void, Void, MapBean> openMsg(final Context mContext,
			final String push_id, final String groupId) {
		MyAsyncTask<Void, Void, MapBean> task = new MyAsyncTask<Void, Void, MapBean>() {
			@Override
			protected MapBean doInBackground(Void... params) {
				// Reports the opened message by its push id and group id; the caller gets the
				// started task back.
				return PushNet.openMsg(url_open, push_id, groupId);
			}

		};
		return task.doExecute();
	}
}
