/*
 * Drives one outgoing VoIP call. startVoip marks the call active, turns off system sound effects,
 * registers a receiver for call, network and headset broadcasts, then asks ClientManager for a
 * client id. On success it dials by broadcast if UCSService is connected, or starts
 * ConnectionService and dials when ACTION_CONNECTED arrives. State codes, hangup events and
 * failures all lead to stopVoip. stopVoip resets the flags, unregisters the receiver, shuts the
 * service down, restores sound effects and finishes the activity after a delay. Status text goes
 * to the VoipActivity last passed to startVoip.
 */
package com.pelvolin.call.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.bean.MapBean;
import com.pelvolin.call.UIDfineAction;
import com.pelvolin.call.service.ConnectionService;
import com.pelvolin.call.ui.VoipActivity;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.util.JPLog;
import com.yzx.api.UCSCall;
import com.yzx.api.UCSService;
import com.yzx.tools.CustomLog;

public class VoipManager {

	private static final String TAG = "VOIP";

	/**
	 * The single shared instance keeps the call state, so a later startVoip with a new activity
	 * can replay it.
	 */
	private static VoipManager instance;
	private CallBack mCallBack;
	private VoipActivity activity;
	private AudioManager mAudioManager;
	/**
	 * Holds the SOUND_EFFECTS_ENABLED value read by setSound; resetSound restores the setting only
	 * when this is 1.
	 */
	private int sound;
	private Context context = AppEngine.getApplication();
	private boolean isCalling = false;// 当前是否在通话中
	/**
	 * Set on ACTION_ANSWER; headset plug events change the speaker only after this is true.
	 */
	private boolean open_headset = false;// 是否打开了耳机
	/**
	 * Speaker state saved when a headset is plugged in, so unplugging can restore it.
	 */
	private boolean speakerPhoneState = false;// 扬声器状态
	/**
	 * Last status text, replayed to the activity when startVoip is called during an ongoing call.
	 */
	private String converse_information = "";// 通话状态信息
	private String input_information = "";// 输入信息

	/**
	 * Chooses which extras dial() attaches; only 0, 1, 2, 3 and 5 send a broadcast.
	 */
	private int calltype = 0;// 拨打电话方式
	public String calledPhone;// 被叫电话
	public String calledUid;// 被叫uid

	/**
	 * 获取语音拨号实例
	 */
	public static VoipManager getInstance() {
		if (instance == null) {
			instance = new VoipManager();
		}
		return instance;
	}

	/**
	 * 建立服务
	 */
	public void initService() {
		context.startService(new Intent(context, ConnectionService.class));
	}

	/**
	 * 停止服务
	 */
	public void stopService() {
		// 发送广播，销毁ConnectionService
		context.sendBroadcast(new Intent(UIDfineAction.ACTION_SERVICE_SHUTDOWN));
	}

	/**
	 * 获取通话状态
	 */
	public boolean isCalling() {
		return isCalling;
	}

	/**
	 * 设置输入的电话号码或uid
	 */
	public void setInputInformation(String info) {
		input_information = info;
	}

	/**
	 * 获取输入的电话号码或uid
	 */
	public String getInputInformation() {
		return input_information;
	}

	/**
	 * 建立内呼拨号
	 */
	public void startVoip(VoipActivity activity, String phone) {
		CustomLog.i(TAG, "startVoip...isCalling=" + isCalling);
		this.activity = activity;
		// Already in a call: only sync the activity with the stored status and the current speaker
		// state, without dialing again.
		if (isCalling) {
			setConverseInformation(converse_information);
			setSpeakerPhoneState(UCSCall.getSpeakerphoneOn());
		} else {
			isCalling = true;
			open_headset = false;
			speakerPhoneState = false;
			UCSCall.setSpeakerphone(speakerPhoneState);
			setSound();
			// The same input is stored as both uid and phone; calltype decides which one dial()
			// sends.
			calledUid = phone;
			calledPhone = phone;
			input_information = "";
			// 提示语：正在检测网络...
			setConverseInformation(false, "网络检测中...");
			// 注册BroadcastReceiver
			IntentFilter ift = new IntentFilter();
			UIDfineAction.initAction(context.getPackageName());
			ift.addAction(UIDfineAction.ACTION_CONNECTED);
			ift.addAction(UIDfineAction.ACTION_DIAL_STATE);
			ift.addAction(UIDfineAction.ACTION_CALL_BACK);
			ift.addAction(UIDfineAction.ACTION_ANSWER);
			ift.addAction(UIDfineAction.ACTION_CALL_TIME);
			ift.addAction(UIDfineAction.ACTION_DIAL_HANGUP);
			ift.addAction(UIDfineAction.ACTION_NETWORK_STATE);
			ift.addAction(Intent.ACTION_HEADSET_PLUG);// 有线耳机插拔
			// The receiver stays registered until stopVoip unregisters it.
			context.registerReceiver(br, ift);
			getData();
		}
	}

	private void getData() {
		mCallBack = new CallBack<MapBean>() {
			@Override
			public void callBack(MapBean response) {
				// Only code "1000" continues. If the service is connected, dial now; otherwise
				// start it, and br dials when ACTION_CONNECTED reports success.
				if ("1000".equals(response.getCode())) {
					if (UCSService.isConnected()) {
						dial();
					} else {
						getInstance().initService();
					}
				} else {
					isCalling = false;
					// 提示语：呼叫失败，挂断...
					CustomLog.i(TAG, "获取client_id失败，挂断...");
					setConverseInformation(true, "呼叫失败");
				}
			}
		};
		ClientManager.applyClientId(mCallBack);
	}

	private void dial() {
		setConverseInformation(false, "正在呼叫...");// 提示语：正在呼叫...
		Intent intent = new Intent(UIDfineAction.ACTION_DIAL);
		intent.putExtra("type", calltype);
		// Example: with calltype 3 the phone value goes out under CALL_UID; 0 and 2 send
		// CALL_PHONE, 1 sends calledUid, 5 sends both. Any other value sends nothing, yet the
		// status already reads calling.
		switch (calltype) {
		case 0:
			context.sendBroadcast(intent.putExtra(UIDfineAction.CALL_PHONE, calledPhone));
			break;
		case 1:
			context.sendBroadcast(intent.putExtra(UIDfineAction.CALL_UID, calledUid));
			break;
		case 2:
			context.sendBroadcast(intent.putExtra(UIDfineAction.CALL_PHONE, calledPhone));
			break;
		case 3:
			context.sendBroadcast(intent.putExtra(UIDfineAction.CALL_UID, calledPhone));
			break;
		case 5:
			context.sendBroadcast(intent.putExtra(UIDfineAction.CALL_UID, calledUid).putExtra(UIDfineAction.CALL_PHONE,
					calledPhone));
			break;
		}
	}

	/**
	 * Unlike the two-argument form, this does not overwrite converse_information, so replaying
	 * stored text keeps it.
	 */
	private void setConverseInformation(String information) {
		if (activity != null) {
			activity.setConverseInformation(information);
		}
	}

	/**
	 * Stores and shows the text; with hangup true it also ends the call through stopVoip.
	 */
	private void setConverseInformation(boolean hangup, String information) {
		converse_information = information;
		if (activity != null) {
			activity.setConverseInformation(information);
		}
		if (hangup) {
			stopVoip();
		}
	}

	private void setSpeakerPhoneState(boolean speakerPhoneState) {
		CustomLog.i(TAG, "speakerPhoneState=" + speakerPhoneState);
		if (activity != null) {
			activity.setSpeakerPhoneState(speakerPhoneState);
		}
	}

	/**
	 * If sound effects are on (1), turns them off and unloads them for the call. If the setting is
	 * missing, sound keeps its previous value, so resetSound may skip restoring.
	 */
	private void setSound() {
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		try {
			sound = Settings.System.getInt(context.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED);
			CustomLog.v(" sound: " + sound);
			if (sound == 1) {
				Settings.System.putInt(context.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 0);
				mAudioManager.unloadSoundEffects();
			}
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
			CustomLog.v("SettingNotFound SOUND_EFFECTS_ENABLED ...");
		}
	}

	/**
	 * sound is 1 only after setSound has run, so mAudioManager is set whenever it is used here.
	 */
	private void resetSound() {
		if (sound == 1) {
			Settings.System.putInt(context.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 1);
			mAudioManager.loadSoundEffects();
		}
	}

	/**
	 * 停止拨打
	 */
	public void stopVoip() {
		CustomLog.i(TAG, "stopVoip...");
		UCSCall.hangUp("");
		isCalling = false;
		open_headset = false;
		speakerPhoneState = false;
		input_information = "";
		// Catches the exception for an unregistered receiver, for example when stopVoip runs a
		// second time after the call has already ended.
		try {
			context.unregisterReceiver(br);
		} catch (Exception e) {
		}
		stopService();
		FloatWindowManager.removeFloatView(context, true);
		resetSound();
		// The activity is finished 1500 ms later, so the final status text stays visible for that
		// time.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (activity != null) {
					activity.finish();
				}
			}
		}, 1500);

	}

	// 定义接收者
	private BroadcastReceiver br = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			CustomLog.i(TAG, intent.getAction());
			if (intent.getAction().equals(UIDfineAction.ACTION_DIAL_STATE)) {
				// 通话状态返回
				int state = intent.getIntExtra("state", 0);
				// The dialState lookup only affects the log line.
				if (UIDfineAction.dialState.keySet().contains(state)) {
					CustomLog.i(TAG, "AUDIO_CALL_STATE:" + state + "[" + UIDfineAction.dialState.get(state) + "]");
				} else {
					CustomLog.i(TAG, "AUDIO_CALL_STATE:" + state);
				}

				if (calltype == 0 && state == 300247 || calltype != 5 || state == 300222) {
				}
				// A call ends on 300213, 300225, 300226 or 300248; on any code from 300210 to
				// 300249 except 300221, 300222 and 300247; or on 300221 or 300250. So 300230 ends
				// the call. 300222, 300247 and other codes outside the range leave it running.
				if (state == 300213 || state == 300225 || state == 300226 || state == 300248) {
					CustomLog.v("收到挂断信息");
					setConverseInformation(true, "通话结束");
				} else if ((state >= 300210 && state <= 300249) && state != 300221 && state != 300222
						&& state != 300247) {
					setConverseInformation(true, "通话结束");// 通话结束
				} else if (state == 300221 || state == 300250) {
					setConverseInformation(true, "通话结束");
				}
			} else if (intent.getAction().equals(UIDfineAction.ACTION_ANSWER)) {
				open_headset = true;
				// While the float window is shown, the speaker is forced on at answer time.
				if (FloatWindowManager.isShow() && !UCSCall.getSpeakerphoneOn()) {
					UCSCall.setSpeakerphone(true);
				}
				if (activity != null) {
					JPLog.i(TAG, "setVolumeControlStream STREAM_VOICE_CALL!");
					activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
				}
			} else if (intent.getAction().equals(UIDfineAction.ACTION_DIAL_HANGUP)) {
				stopVoip();
			} else if (intent.getAction().equals(UIDfineAction.ACTION_CALL_TIME)) {

				String timer = intent.getStringExtra("timer");
				// The timer string is shown both in the activity and in the float window.
				setConverseInformation(false, "通话中  " + timer);
				FloatWindowManager.setFloatViewText(timer);
			} else if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
				// Plug-in (state 1) saves the current speaker state and turns the speaker off.
				// Unplug (state 0) turns the speaker back on only if it was on before.
				if (intent.getIntExtra("state", 0) == 1 && open_headset) { // 有线耳机插入
					CustomLog.e("", "Speaker false");
					speakerPhoneState = UCSCall.getSpeakerphoneOn();
					UCSCall.setSpeakerphone(false);
					setSpeakerPhoneState(false);
				} else if (intent.getIntExtra("state", 0) == 0 && open_headset) { // 有线耳机拔出
					if (speakerPhoneState) {
						CustomLog.e("", "Speaker true");
						UCSCall.setSpeakerphone(true);
						setSpeakerPhoneState(true);
					} else {
						mAudioManager.setSpeakerphoneOn(false);
						setSpeakerPhoneState(false);
					}
				}
			} else if (UIDfineAction.ACTION_CONNECTED.equals(intent.getAction())) {
				// 连接网络返回
				boolean isConnected = intent.getBooleanExtra("connect", false);
				// Reached after initService: a connection leads to dial(), a failure ends the
				// call.
				if (isConnected) {
					CustomLog.i(TAG, "连接成功，拨号...");
					dial();
				} else {
					// 挂断
					CustomLog.i(TAG, "连接失败，挂断...");
					setConverseInformation(true, "呼叫失败");
				}
			}
		}
	};

}
