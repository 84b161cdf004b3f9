/*
 * Routes incoming push messages to the app and selects which push backend is active, based on the
 * `Cons.isPushMsg` flag and the switch value stored in PushPrefs. `initPush` turns off the unused
 * backends and starts the selected one. For the self-built path, `startPushService` registers the
 * device and starts `MqttService`; if the service cannot be started, it falls back to a repeating
 * pull alarm. An incoming JSON message goes through `messageArrived`, is parsed, checked for
 * expiry and then shown at once or queued on `mHandler`. `showRightNow` filters duplicates against
 * a JSON history kept in PushPrefs, records the message and hands it to the registered
 * `PushCallback`.
 */
package com.pelvolin.push;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.Cons;
import com.pelvolin.ui.push.manager.JPGTPushManager;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPXMPushManager;
import com.pelvolin.util.Utils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationManage {

	/**
	 * Sent as a broadcast by `shutdownPush`, before the pull alarm is cancelled and the device is
	 * unregistered.
	 */
	public static final String ACTION_FILTER_SHUTDOWN = "com.pelvolin.push.shutdown";

	public static final String HTTP_SERVICE = "com.pelvolin.push.HttpPushService";

	public static final String MQTT_SERVICE = "com.pelvolin.push.MqttService";

	public static final String ACTION_PUSH_HTTP_REGISTER = "com.pelvolin.push.http.REGISTER";

	public static final String ACTION_PUSH_MQTT_REGISTER = "com.pelvolin.push.mqtt.REGISTER";

	/**
	 * Action of the alarm broadcast aimed at `JPPushReceiver`; `initPullAlarm` uses the same
	 * action both to arm the alarm and to cancel it.
	 */
	public static final String ACTION_ON_ALARM = "com.pelvolin.push.http.ON_ALARM";

	/**
	 * Set by `registerCallback`. While this is null, `register(Context, boolean)` does nothing,
	 * `startPushService` logs and returns, and `showRightNow` neither records nor delivers
	 * messages.
	 */
	public static PushCallback mPushCallback;

	/**
	 * Stays null until `initHandler` runs; while it is null, `schedule` shows delayed messages
	 * immediately instead of waiting.
	 */
	private static Handler mHandler;

	/**
	 * Set to `SystemClock.elapsedRealtime()` each time a registration request is started.
	 */
	private static long lastRegister = -1;

	/**
	 * In milliseconds; `initPullAlarm` overwrites the initial 5-minute value with the stored pull
	 * time before every use.
	 */
	private static long ALARM_PERIOD = 5 * 1000 * 60;

	// 9小时
	private static final long LIMIT_TIME = 9 * 1000 * 60 * 60;

	/**
	 * Logs at info level, because level 0 falls into the final branch of the three-argument
	 * overload.
	 */
	public static void log(Class<?> cls, String logStr) {
		NotificationManage.log(cls, 0, logStr);
	}

	/**
	 * 打印log
	 * 
	 * @param level
	 *            2 error 1 debug 其他 info
	 */
	public static void log(Class<?> cls, int level, String logStr) {
		if (level == 2) {
			JPLog.e("JPPush", "JPPush " + cls.getSimpleName() + " >>>>> "  + logStr);
		} else if (level == 1) {
			JPLog.d("JPPush", "JPPush " + cls.getSimpleName() + " >>>>> "  + logStr);
		} else {
			JPLog.i("JPPush", "JPPush " + cls.getSimpleName() + " >>>>> " + logStr);
		}
	}

	/**
	 * 初始化推送服务
	 * */
  public static void initPush(Context mContext){
		initPush(mContext,false);
  }

	/**
	 * 初始化推送服务
	 * @param updateRegister updateRegister true 强制更新注册 false 不强制更新注册
	 * */
	public static void initPush(Context mContext,boolean updateRegister) {
		// Switch value 0 selects the `JPXMPushManager` backend and value 3 the `JPGTPushManager`
		// backend. Any other value runs the self-built path. For switch values 0 and 3, the
		// self-built path is shut down first, so the device is unregistered and the pull alarm is
		// cancelled.
		if (Cons.isPushMsg) {
			String appTicks = ConfigPrefs.getInstance(mContext).getAppTicks();
			if (PushPrefs.getInstance(mContext).getPushSwitch() == 0) {
				log(NotificationManage.class, "使用小米推送");
				shutdownPush(mContext, updateRegister);
				JPGTPushManager.getInstance().turnOffPush(mContext, appTicks);
				JPXMPushManager.getInstance().registerPush();
				JPXMPushManager.getInstance().setChannelTag();
				JPXMPushManager.getInstance().setAlias(appTicks);
			} else if (PushPrefs.getInstance(mContext).getPushSwitch() == 3) {
				log(NotificationManage.class, "使用个推");
				shutdownPush(mContext, updateRegister);
				JPXMPushManager.getInstance().unRegisterPush();
				JPGTPushManager.getInstance().turnOnPush(mContext, appTicks);
			} else {
				// Unlike the other branches, this one leaves the self-built service running and
				// calls `startPushService`, which registers the device and may re-arm the pull
				// alarm.
				log(NotificationManage.class, "使用自建推送");
				JPXMPushManager.getInstance().unRegisterPush();
				JPGTPushManager.getInstance().turnOffPush(mContext, appTicks);
				startPushService(mContext, updateRegister);
			}
		} else {
			JPXMPushManager.getInstance().unRegisterPush();
			JPGTPushManager.getInstance().stopService(mContext);
			shutdownPush(mContext, updateRegister);
		}
	}

	/**
	 * 服务是否已经启动
	 * 
	 * @return true 已经启动 false 未启动
	 * */
	public static boolean isServiceExist(Context mContext, String className) {
		// Matches the full class name, such as `HTTP_SERVICE` or `MQTT_SERVICE`, against every
		// running service and stops at the first match; an empty list returns false.
		boolean isWork = false;
		ActivityManager myManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningService = myManager
				.getRunningServices(Integer.MAX_VALUE);
		if (runningService.size() > 0) {
			for (int i = 0; i < runningService.size(); i++) {
				ActivityManager.RunningServiceInfo service = runningService
						.get(i);
				ComponentName componentName = service.service;
				if (componentName.getClassName().equals(className)) {
					isWork = true;
					break;
				}
			}
		}
		return isWork;
	}

	/**
	 * 获取本地配置是否推送
	 * 
	 * @param mContext
	 * @return true 推送，可以接受推送 false 不推送，不可以接受推送
	 * */
	public static boolean isPushable(Context mContext) {
		PushPrefs pushPrefs = PushPrefs.getInstance(mContext);
		if (!pushPrefs.isPushMsg()) {
			return false;
		}

		// Only switch value 1 counts as pushable, so messages from this class are delivered only
		// while the self-built backend is selected and the user setting is on.
		if (pushPrefs.getPushSwitch() != 1) {
			return false;
		}

		return true;
	}

	/**
	 * 获取到通知
	 * */
	public static void messageArrived(Context mContext, String message) {

		// Any exception, such as malformed JSON or a stored record without pushtime, drops the
		// message and logs an error line.
		try {
			// 解析json
			HttpPushMessage httpPushMessage = parseJson(message);
			// A null result covers empty input, "[]", "{}" and an array whose first element is not
			// an object. Messages with an empty title or empty content are dropped as well.
			if (httpPushMessage == null
					|| TextUtils.isEmpty(httpPushMessage.getTitle())
					|| TextUtils.isEmpty(httpPushMessage.getContent())) {
				log(NotificationManage.class, "消息内容为空，或者格式不正确!");
				return;
			}

			// 获取当前时间
			long nowTime = Long.parseLong(Utils.getInstance()
					.getSystemCurrentTime(mContext));

			// 过期时间
			if (nowTime >= httpPushMessage.getExpiredTime()
					&& httpPushMessage.getExpiredTime() != 0) {
				// An expiry time of 0 means the message never expires. Otherwise, for example,
				// expiry 1000 with now 1000 is already expired, because the comparison uses >=.
				log(NotificationManage.class, "消息已过期");
				return;
			}

			// 立即显示
			if (nowTime >= httpPushMessage.getShowTime()) {
				// When the show time is in the future, the delay passed to `schedule` is `showTime
				// - now`; for example, show time 5000 with now 2000 gives a 3000 delay.
				showRightNow(mContext, httpPushMessage);
			} else {
				// 定时显示
				schedule(mContext, httpPushMessage.getShowTime() - nowTime,
						httpPushMessage);
			}
		} catch (Exception ex) {
			log(NotificationManage.class, 2, "消息处理失败: " + ex.toString());
		}

	}

	/**
	 * 解析json
	 * 
	 * @throws JSONException
	 * **/
	private static HttpPushMessage parseJson(String message)
			throws JSONException {
		// Only the first object of a JSON array is used; a non-array string such as "abc" makes
		// `new JSONArray` throw, and `messageArrived` catches that.
		HttpPushMessage httpPushMessage = null;
		if (message != null && !"".equals(message)
				&& !"[]".equals(message.trim())
				&& !"{}".equals(message.trim())) {
			JSONArray jsonArray = new JSONArray(message);
			if (!Utils.isEmpty(jsonArray)
					&& !Utils.isEmpty(jsonArray.optJSONObject(0))) {
				httpPushMessage = new HttpPushMessage(jsonArray.optJSONObject(0));
			}
		}
		return httpPushMessage;
	}

	/**
	 * 立即显示
	 * 
	 * @throws JSONException
	 * */
	private static void showRightNow(Context mContext,
			HttpPushMessage mHttpPushMessage) throws JSONException {
		// The duplicate check runs before the pushable check, so history pruning happens even when
		// the message is then suppressed.
		if (isDuplicate(mContext, mHttpPushMessage)) {
			return;
		}
		if (!isPushable(mContext)) {
			return;
		}

		if (mPushCallback != null) {
			// The message is added to the history before the callback runs. It must come after
			// `isDuplicate`, which has just rewritten the stored list with only the unexpired
			// records.
			modifyPushMessageByGroupId(mContext, mHttpPushMessage);
			mPushCallback.messageArrived(mContext, mHttpPushMessage);
		}

	}

	/**
	 * 定时显示
	 * 
	 * @throws JSONException
	 * */
	private static void schedule(Context mContext, long time,
			HttpPushMessage mHttpPushMessage) throws JSONException {
		// The message object travels in `msg.obj`, and `MyHandler.handleMessage` passes it back
		// into `showRightNow`, so the duplicate and pushable checks run at display time, not at
		// arrival.
		if (mHandler != null) {
			log(NotificationManage.class, "消息将在" + time + "毫秒后显示");
			Message msg = mHandler.obtainMessage();
			msg.obj = mHttpPushMessage;
			mHandler.sendMessageDelayed(msg, time);
		} else {
			showRightNow(mContext, mHttpPushMessage);
		}
	}

	/**
	 * 9小时内不重复,5分钟内不相同
	 * 
	 * @throws JSONException
	 * */
	private static boolean isDuplicate(Context mContext,
			HttpPushMessage mHttpPushMessage) throws JSONException {
		// Builds a new array holding only records younger than `LIMIT_TIME`, saves it back and
		// reports whether any kept record clashes with the message. The history therefore shrinks
		// on every call.
		long currentTime = Utils.getInstance().getSystemCurrTimeTypeLong(
				mContext);
		PushPrefs prefs = PushPrefs.getInstance(mContext);
		JSONArray messageKeyArray = new JSONArray(prefs.getPushMessageKey());
		log(NotificationManage.class, "缓存的通知信息:" + messageKeyArray.toString());
		JSONArray jsonArray = new JSONArray();
		JSONObject object = null;
		boolean isDuplicate = false;
		for (int i = 0; i < messageKeyArray.length(); i++) {
			object = messageKeyArray.optJSONObject(i);
			if (object == null) {
				continue;
			}
			// A stored record without "pushtime" throws here, which aborts the whole message
			// through `messageArrived`'s catch.
			long old_time = object.getLong("pushtime");
			// 9小时内不重复
			long diff = Math.abs(currentTime - old_time);
			// `LIMIT_TIME` is 32,400,000 ms. A record from 10 hours ago (36,000,000) is dropped
			// and skips the clash checks; one from 2 hours ago is kept and checked.
			if (diff < LIMIT_TIME) {
				jsonArray.put(object);
			} else {
				log(NotificationManage.class, "超过限定时间，" + object.toString()
						+ "数据被移除记录");
				continue;
			}
			String pushid = mHttpPushMessage.getPush_id();
			String pushinfo = mHttpPushMessage.getTitle() + "_"
					+ mHttpPushMessage.getContent();
			// The same push id counts as a duplicate within the 9-hour window. The same
			// "title_content" text counts only within 300,000 ms; for example, it matches 3
			// minutes later but not 6 minutes later.
			if (object.optString("pushid").equals(pushid)) {
				isDuplicate = true;
				log(NotificationManage.class, "9小时内重复pushid:" + pushid);
			} else if (object.optString("pushinfo").equals(pushinfo)) {
				// 5分钟内不相同
				if (diff < 5 * 60 * 1000L) {
					isDuplicate = true;
					log(NotificationManage.class, "5分钟内重复pushinfo:" + pushinfo);
				}
			}
		}
		prefs.setPushMessageKey(jsonArray.toString());
		return isDuplicate;
	}

	/**
	 * 缓存已显示的消息
	 * 
	 * @param mContext
	 * @param httpPushMessage
	 * @throws JSONException
	 */
	private static void modifyPushMessageByGroupId(Context mContext,
			HttpPushMessage httpPushMessage) throws JSONException {
		// Appends `pushid`, the "title_content" text and the current time as a new record. The
		// "pushtime" written here is what `isDuplicate` later reads and ages out.
		PushPrefs prefs = PushPrefs.getInstance(mContext);
		JSONArray jsonArray = new JSONArray(prefs.getPushMessageKey());
		JSONObject object = new JSONObject();
		object.put("pushid", httpPushMessage.getPush_id());
		object.put("pushinfo",
				httpPushMessage.getTitle() + "_" + httpPushMessage.getContent());
		object.put("pushtime", Utils.getInstance().getSystemCurrTimeTypeLong(
				mContext));
		jsonArray.put(object);
		prefs.setPushMessageKey(jsonArray.toString());
		log(NotificationManage.class, "当前储存的通知信息：" + jsonArray.toString());
	}

	/**
	 * `acceptNotice` gates `startPushService`, and `messageArrived` receives each message that
	 * passes the duplicate and pushable checks.
	 */
	public interface PushCallback {

		/**
		 * 判断是否接受推送
		 * 
		 * @return false 不接受推送,true 接受推送
		 */
		public boolean acceptNotice(Context context);

		/**
		 * 收到推送信息
		 */
		public void messageArrived(Context mContext,
				HttpPushMessage httpPushMessage);

	}

	/**
	 * Built with the no-argument `Handler` constructor, so it uses the Looper of the thread that
	 * calls `initHandler`, and that thread must have one.
	 */
	public static class MyHandler extends Handler {

		private Context context;

		public MyHandler(Context mContext) {
			context = mContext;
		}

		@Override
		public void handleMessage(Message msg) {
			try {
				HttpPushMessage mHttpPushMessage = (HttpPushMessage) msg.obj;
				// A `JSONException` from the history check is swallowed here, so a delayed message
				// with a corrupt history is silently lost.
				NotificationManage.showRightNow(context, mHttpPushMessage);
			} catch (JSONException e) {
			}
		}
	}

	/**
	 * Does nothing without a registered callback; otherwise it asks for registration rather than
	 * unregistration.
	 */
	public static void register(Context mContext,boolean updateRegister) {
		if (mPushCallback != null) {
			boolean register = true;
			register(mContext, register,updateRegister);
		}
	}

	public static void register(Context mContext, boolean isRegister,boolean updateRegister) {

		// Both registration and unregistration need a network connection; without one, nothing is
		// sent and the registered flag stays as it was.
		if (Utils.getInstance().isNetWorkAvailable(mContext) == false) {
			if (isRegister) {
				log(NotificationManage.class, "无网络，无法注册");
			} else {
				log(NotificationManage.class, "无网络，无法反注册");
			}

			return;
		}

		if (isRegister) {
			// `updateRegister` forces the request even when the stored registered flag already
			// matches the requested state. The flag itself is only read here and is not set in
			// this method.
			if (PushPrefs.getInstance(mContext).isPushRegistered() && !updateRegister) {
				log(NotificationManage.class, "已注册，无需再次注册...");
				return;
			}
			log(NotificationManage.class, "开始注册...");
			lastRegister = SystemClock.elapsedRealtime();
			HttpPushClientRequest.getInstance()
					.deviceReg(mContext, 1);
		} else {
			if (!PushPrefs.getInstance(mContext).isPushRegistered() && !updateRegister) {
				log(NotificationManage.class, "未注册，无需反注册...");
				return;
			}
			log(NotificationManage.class, "开始反注册...");
			HttpPushClientRequest.getInstance().deviceReg(mContext, 2);
		}
	}

	/**
	 * 拉取消息
	 */
	public static void fetchNotification(Context mContext) {
		if (Utils.getInstance().isNetWorkAvailable(mContext)) {
			HttpPushClientRequest.getInstance().getSingleMsg(mContext);
		}
	}

	public static void shutdownPush(Context mContext,boolean isUpdate) {
		// The shutdown broadcast, the alarm cancellation and the unregistration request happen in
		// this order. Unregistration can still be skipped when there is no network, or when the
		// device is not registered and no update is forced.
		mContext.sendBroadcast(new Intent(ACTION_FILTER_SHUTDOWN));
		initPullAlarm(mContext, false);
		register(mContext, false,isUpdate);
	}

	public static void startPushService(Context mContext, boolean isUpdate) {
		// Registration is attempted before the service starts, so a registration request can go
		// out even if starting `MqttService` then fails.
		if (mPushCallback != null && mPushCallback.acceptNotice(mContext)) {
			if (!Utils.getInstance().isNetWorkAvailable(mContext)) {
				log(NotificationManage.class, "网络无效，不支持Push");
			} else {
				register(mContext, isUpdate);
				try {
				    Intent intent = new Intent();
                    intent.setClass(mContext, MqttService.class);
                    intent.setAction(ACTION_PUSH_MQTT_REGISTER);
                    mContext.startService(intent);
					initPullAlarm(mContext, false);
				} catch (Exception e) {
					// If starting the MQTT service throws, a repeating alarm-driven pull is armed
					// as the fallback; on success, the call above cancels any such alarm.
					initPullAlarm(mContext, true);
				}
			}
		} else {
			log(NotificationManage.class, "不支持自建Push");
		}
	}

	/**
	 * 使用 RTC_WAKEUP 定时触发拉取，status 为 true 时开启，false 时停止
	 */
	public static void initPullAlarm(Context mContext, boolean status) {
		// The pull time is stored in seconds, so the default of 300 gives 300,000 ms, which is 5
		// minutes.
		ALARM_PERIOD = PushPrefs.getInstance(mContext).getPullTime() * 1000L;
		AlarmManager alarmManager = (AlarmManager) mContext
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(ACTION_ON_ALARM);
		intent.setClass(mContext, JPPushReceiver.class);
		// A fixed request code with the same intent yields a matching `PendingIntent` on each
		// call, and `FLAG_UPDATE_CURRENT` refreshes its extras.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				mContext, 8080, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Cancelling first means that re-arming replaces an existing alarm instead of adding a
		// second one, and that passing false leaves no alarm armed.
		alarmManager.cancel(pendingIntent);
		if (status) {
			log(NotificationManage.class, "使用pull模式ALARM_PERIOD=" + ALARM_PERIOD);
			// The first pull fires one period from now, then once every period.
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, ALARM_PERIOD
					+ System.currentTimeMillis(), ALARM_PERIOD,
					pendingIntent);
		} else {
			log(NotificationManage.class, "停止pull模式");
		}
	}

	public static void registerCallback(PushCallback pushCallback) {
		// Replaces any earlier callback, because only one can be held.
		mPushCallback = pushCallback;
	}

	public static void initHandler(Context mContext) {
		// Only the first call creates the handler; later calls with a different Context keep the
		// original handler and its Context.
		if (mHandler == null) {
			mHandler = new MyHandler(mContext);
		}
	}

}
