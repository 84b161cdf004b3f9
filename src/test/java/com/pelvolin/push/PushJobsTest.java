package com.pelvolin.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.push.client.PushMultiStyle;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.common.util.JPParams;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import org.robolectric.android.controller.ServiceController;

import server.PushApi;
import server.PushGateway;

/**
 * A message from the shop's push server stand-in reaches the app after it registered its device:
 * by the pull on the alarm and by the MQTT client from a broker on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    private Application app;
    private PushApi push;
    private String token;

    /**
     * What PushCallbackImp (registered by the start, both kept out of the build until the bag's
     * remind classes come in) does with every message but a stock reminder.
     */
    static final NotificationManage.PushCallback SHOW = new NotificationManage.PushCallback() {
        @Override
        public boolean acceptNotice(Context context) {
            return NotificationManage.isPushable(context);
        }

        @Override
        public void messageArrived(Context context, HttpPushMessage message) {
            new PushMultiStyle(context).showNotificaiton(message);
        }
    };

    @Before
    public void setUp() throws Exception {
        app = (Application) AppEngine.getApplication();
        NetEngine.init(new JPParams());
        push = (PushApi) ShopServerRule.server().state.get("push");
        // a new device each test: the server keeps its devices from test to test
        ConfigPrefs.getInstance(app).saveAppTicks("T" + System.nanoTime());
        token = Utils.getInstance().getDeviceToken(app);
        PushPrefs prefs = PushPrefs.getInstance(app);
        prefs.setIsPushed(true);
        prefs.setPushSwitch(1);
        prefs.setIsPushRegistered(false);
        prefs.setPushMessageKey("[]");
        NotificationManage.registerCallback(SHOW);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void pullOnTheAlarmShowsTheServersMessage() throws Exception {
        NotificationManage.initPush(app, true);
        ShopServerRule.waitFor(() -> push.isRegistered(token) && PushPrefs.getInstance(app).isPushRegistered());
        push.send(token, new JSONObject().put("title", "今日特卖").put("content", "全场5折").put("cssType", 1));

        app.sendBroadcast(new Intent(NotificationManage.ACTION_ON_ALARM).setClass(app, JPPushReceiver.class));

        ShopServerRule.waitFor(() -> notifications().size() == 1);
        assertEquals("今日特卖", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // the pull is done once its task is: the next pull waits for it
        ShopServerRule.waitFor(() -> MyAsyncTask.isFinish(HttpPushClientRequest.getInstance().task));
    }

    @Test
    public void theMqttClientGetsTheMessageFromTheBroker() throws Exception {
        Mosquitto broker = Mosquitto.start();
        final PushGateway gateway = PushGateway.start("127.0.0.1", broker.port);
        final ProxySelector previous = ProxySelector.getDefault();
        // the app's broker host is reached through the gateway, as the JVM's SOCKS setting would
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (PushGateway.HOST.equalsIgnoreCase(uri.getHost())) {
                    return Collections.singletonList(new Proxy(Proxy.Type.SOCKS,
                            new InetSocketAddress(InetAddress.getLoopbackAddress(), gateway.getPort())));
                }
                return previous.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                previous.connectFailed(uri, address, e);
            }
        });
        push.useBroker(broker.uri());
        try {
            NotificationManage.initPush(app, true);
            ShopServerRule.waitFor(() -> push.isRegistered(token) && PushPrefs.getInstance(app).isPushRegistered());
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(MqttService.class.getName(), started.getComponent().getClassName());
            ServiceController<MqttService> service = Robolectric.buildService(MqttService.class, started).create().startCommand(0, 1);

            push.send(token, new JSONObject().put("title", "秒杀开始").put("content", "速来").put("cssType", 1));

            ShopServerRule.waitFor(() -> notifications().size() == 1);
            assertEquals("秒杀开始", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            service.destroy();
        } finally {
            ProxySelector.setDefault(previous);
            push.useBroker(null);
            gateway.stop();
            broker.stop();
        }
    }
}
