/*
 * Background service that keeps one MQTT connection to the push broker and forwards each received
 * payload to NotificationManage. onCreate registers a shutdown broadcast and a repeating alarm
 * that re-sends the REGISTER action to this service. Each REGISTER starts a connect on a new
 * thread unless a connection exists or one is under way, and a failed connect falls back to the
 * pull alarm. onDestroy undoes onCreate in this order: disconnect, cancel the alarm, unregister
 * the receiver.
 */
package com.pelvolin.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.pelvolin.util.Utils;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttService extends Service implements MqttCallback {

	/**
	 * Equals 21,600,000 ms; the first alarm fires one period after onCreate.
	 */
	public static final long ALARM_PERIOD = 6 * 60 * 60 * 1000;// 闹钟重复周期，6小时
	public static final String BROKER_URL = "tcp://pushtcp.example:3579";

	private BroadcastReceiver shutdownReceiver;
	private String deviceToken;
	private MqttClient mqtt;// mqtt的客户端
	private final Object connLostWait = new Object();
	private boolean connected = false;
	/**
	 * Volatile because onStartCommand reads it on the main thread while the connect thread clears
	 * it.
	 */
	private volatile boolean isConnecting = false;

	public MqttService() {
		shutdownReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				NotificationManage.log(MqttService.class,1,"MqttService shutdown");
				stopSelf();
			}
		};
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void connectionLost(Throwable arg0) {
		NotificationManage.log(MqttService.class,"connection lost!");
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken arg0) {
		NotificationManage.log(MqttService.class,"delivery complete!");
	}

	@Override
	public void messageArrived(String arg0, MqttMessage arg1) throws Exception {
		// Payload bytes are decoded as UTF-8 before forwarding.
		String str = new String(arg1.getPayload(), "UTF-8");
		NotificationManage.log(MqttService.class,1,"received message :" + str);
		NotificationManage.messageArrived(MqttService.this, str);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		deviceToken = Utils.getInstance().getDeviceToken(this);
		IntentFilter shutdownFilter = new IntentFilter(
				"com.pelvolin.push.shutdown");
		registerReceiver(shutdownReceiver, shutdownFilter);
		initAlarm(true);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			if ("com.pelvolin.push.mqtt.REGISTER".equals(action)) {
				NotificationManage.log(MqttService.class,1,"create push service, deviceToken is : "
						+ deviceToken);
				// A live client or a pending attempt turns this REGISTER into a no-op, so
				// duplicate connects are avoided.
				if ((mqtt != null && mqtt.isConnected()) || isConnecting) {
					if (isConnecting) {
						NotificationManage.log(MqttService.class,"正在尝试连接，请勿重复！");
					} else {
						NotificationManage.log(MqttService.class,"已存在一个连接，无需再次连接");
					}
					return super.onStartCommand(intent, flags, startId);
				}
				// Set before the thread starts, so a second REGISTER arriving meanwhile is
				// skipped.
				isConnecting = true;
				new Thread() {
					public void run() {
						try {
							connect();
						} catch (MqttException e) {
							NotificationManage.log(MqttService.class,
									2,
									"连接失败！"+ connected +"  "+ e.getMessage());
							// On failure, polling takes over and the flag is cleared so a later
							// REGISTER can retry.
							NotificationManage.initPullAlarm(MqttService.this,true);
							isConnecting = false;
						}
					}
				}.start();
			}

		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		disconnect();
		initAlarm(false);
		unregisterReceiver(shutdownReceiver);
		NotificationManage.log(MqttService.class,2,"MqttService destroy");
		super.onDestroy();
	}

	/**
	 * Clears the connecting flag, notifies connLostWait, then disconnects. Any exception,
	 * including one from a missing client, is swallowed so onDestroy carries on.
	 */
	private void disconnect() {
		isConnecting = false;
		if (mqtt != null) {
			connected = false;
			synchronized (connLostWait) {
				connLostWait.notify();
			}
		}
		try {
			mqtt.disconnect();
			NotificationManage.log(MqttService.class,1,"断开连接成功！");
		} catch (MqttException e) {

		} catch (NullPointerException e) {

		} catch (Exception e) {
		}
	}

	private void initAlarm(boolean isRegister) {
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("com.pelvolin.push.mqtt.REGISTER");
		intent.setClass(this, MqttService.class);
		// Request code 0 and an identical intent make the cancel in onDestroy match the alarm set
		// in onCreate. FLAG_UPDATE_CURRENT reuses the existing PendingIntent.
		PendingIntent pi = PendingIntent.getService(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		if (isRegister) {
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis() + ALARM_PERIOD, ALARM_PERIOD, pi);
		} else {
			alarmManager.cancel(pi);
		}
	}

	private void connect() throws MqttException {
		connected = false;
		isConnecting = true;
		// Under the lock, any previous client is closed before a new one replaces it.
		synchronized (connLostWait) {
			if (mqtt != null) {
				try {
					mqtt.close();
				} catch (MqttException e) {
				}
			}
			// The device token serves as the MQTT client id; MemoryPersistence keeps in-flight
			// message state only in memory.
			mqtt = new MqttClient(BROKER_URL, deviceToken,
					new MemoryPersistence());
			MqttConnectOptions connOpts = new MqttConnectOptions();
			// Keep-alive is 300 seconds. Clean session false asks the broker to keep this client
			// id's session, so subscriptions and queued messages can survive reconnects.
			connOpts.setKeepAliveInterval(5 * 60);
			connOpts.setCleanSession(false);
			int connectionTimeout = PushPrefs.getInstance(this).getPushConnectionTimeout();
			NotificationManage.log(MqttService.class,1,"setConnectionTimeout="+connectionTimeout);
			// Paho reads this timeout in seconds.
			connOpts.setConnectionTimeout(connectionTimeout);
			mqtt.setCallback(this);
			// Blocks until the broker answers or the timeout passes. The flags below change only
			// on success; on an exception, the caller's catch clears isConnecting.
			mqtt.connect(connOpts);
			connected = true;
			isConnecting = false;
			NotificationManage.log(MqttService.class,1,"连接成功");
		}
	}
}
