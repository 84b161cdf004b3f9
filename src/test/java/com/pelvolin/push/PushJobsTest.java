package com.pelvolin.push;

import static com.pelvolin.push.PushTesting.app;
import static com.pelvolin.push.PushTesting.notifications;
import static com.pelvolin.push.PushTesting.started;
import static com.pelvolin.push.PushTesting.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.sell.bean.JPShoppingBag;
import com.pelvolin.ui.shoppingcart.net.ShoppingBagListNet;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.JPBrandListActivity;
import com.pelvolin.ui.JPRemindFlowActivty;
import com.pelvolin.ui.R;
import com.pelvolin.util.Utils;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import server.PushApi;
import server.PushGateway;

/**
 * Push from the program's start: a signed-in user's start registers the device with the shop's
 * push server stand-in and starts the MQTT client, which gets the server's message from a broker
 * on loopback; the Xiaomi or Getui stand-in, when the config chose it, hands its message to the
 * app's receiver; a network change registers the device and the alarm pulls the message; a pulled
 * stock reminder opens the remind pop-up, whose buy button fills the server's bag.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    private static final String GOODS_LINK = "qimi://pelvolin?type=22&content=1001";
    private static final String GOODS_SCREEN = "com.pelvolin.sell.JPTemaiDetailActivity";

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    private PushApi push;
    private String token;

    @Before
    public void setUp() throws Exception {
        push = (PushApi) ShopServerRule.server().state.get("push");
        token = Utils.getInstance().getDeviceToken(app());
        PushPrefs prefs = PushPrefs.getInstance(app());
        prefs.setIsPushed(true);
        prefs.setPushSwitch(1);
        prefs.setIsPushRegistered(false);
        prefs.setPushMessageKey("[]");
    }

    @Test
    public void theStartRegistersTheDeviceAndTheMqttClientShowsTheServersMessage() throws Exception {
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
            ShopServerRule.login("alice");
            PushTesting.startApp();
            ShopServerRule.waitFor(() -> push.isRegistered(token) && PushPrefs.getInstance(app()).isPushRegistered());
            Intent mqtt;
            while (!MqttService.class.getName().equals((mqtt = shadowOf(app()).getNextStartedService()).getComponent().getClassName())) {
                // other services the start asked for
            }
            ServiceController<MqttService> service = Robolectric.buildService(MqttService.class, mqtt).create().startCommand(0, 1);

            // a big picture, which the client's thread hands on to be fetched
            push.send(token, new JSONObject().put("title", "秒杀开始").put("content", "速来").put("cssType", 4)
                    .put("bg_pic", "http://img.shop.example/g/1001.jpg"));

            ShopServerRule.waitFor(() -> notifications().size() == 1);
            assertEquals("秒杀开始", title(notifications().get(0)));
            assertNotNull(notifications().get(0).extras.get(Notification.EXTRA_PICTURE));
            service.destroy();
        } finally {
            ProxySelector.setDefault(previous);
            push.useBroker(null);
            gateway.stop();
            broker.stop();
        }
    }

    @Test
    public void getuiChosenItsReceiverOpensTheMessagesLinkAndXiaomiIsOff() throws Exception {
        PushManager.getInstance().stopService(app());
        // the start config chose Getui
        PushPrefs.getInstance(app()).setPushSwitch(3);
        ShopServerRule.login("alice");
        PushTesting.startApp();
        ShopServerRule.waitFor(() -> PushManager.getInstance().getClientid(app()) != null);
        PushTesting.clearStarted();

        PushManager.getInstance().deliverMessage(app(), new JSONObject().put("push", GOODS_LINK).toString().getBytes("UTF-8"), "t1", "m1");
        MiPushClient.deliverMessage(app(), xiaomiMessage(), PushMessageReceiver.CLICKED);
        shadowOf(Looper.getMainLooper()).idle();

        Intent goods = started(GOODS_SCREEN);
        assertEquals("1001", goods.getStringExtra("content"));
        assertNull("Xiaomi opened a screen too", started(GOODS_SCREEN));
        // the receiver sent the message's receipt (the stand-in takes it once)
        assertFalse(PushManager.getInstance().sendFeedbackMessage(app(), "t1", "m1", 90001));
    }

    @Test
    public void xiaomiChosenItsReceiverOpensTheMessagesLinkAndGetuiIsOff() throws Exception {
        MiPushClient.unregisterPush(app());
        // the start config chose Xiaomi
        PushPrefs.getInstance(app()).setPushSwitch(0);
        ShopServerRule.login("alice");
        PushTesting.startApp();
        ShopServerRule.settle();
        PushTesting.clearStarted();

        MiPushClient.deliverMessage(app(), xiaomiMessage(), PushMessageReceiver.CLICKED);
        PushManager.getInstance().deliverMessage(app(), new JSONObject().put("push", GOODS_LINK).toString().getBytes("UTF-8"), "t2", "m2");
        shadowOf(Looper.getMainLooper()).idle();

        Intent goods = started(GOODS_SCREEN);
        assertEquals("push:特卖=今晚=t9", goods.getStringExtra("source"));
        assertNull("Getui opened a screen too", started(GOODS_SCREEN));
    }

    @Test
    public void aStockReminderPulledOverTheAppsScreenShowsTheGoodsAndItsButtonPutsThemInTheBag() throws Exception {
        ShopServerRule.server().state.remove("bag/10001");
        ShopServerRule.login("alice");
        PushTesting.startApp();
        ShopServerRule.waitFor(() -> push.isRegistered(token));
        // the reminder comes up over the app's own screens (the main screen's base keeps its own flag): a brand page
        Robolectric.buildActivity(JPBrandListActivity.class, Controller.createIntentForUri("qimi://pelvolin?type=23&content=201")).setup();
        PushTesting.clearStarted();

        push.send(token, new JSONObject().put("title", "到货提醒").put("content", "有货了").put("cssType", 1)
                .put("custom_property", "qimi://pelvolin?style=stockremind&content=1001_1700000000"));
        app().sendBroadcast(new Intent(NotificationManage.ACTION_ON_ALARM).setClass(app(), JPPushReceiver.class));

        ShopServerRule.waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        JPRemindFlowActivty flow = Robolectric.buildActivity(JPRemindFlowActivty.class,
                started(JPRemindFlowActivty.class.getName())).setup().get();
        assertEquals("纯棉T恤", ((TextView) flow.findViewById(R.id.goodsremind_flow_txt)).getText().toString());
        assertTrue(notifications().isEmpty());

        Thread.sleep(850);
        flow.findViewById(R.id.goodsremind_flow_right_btn).performClick();
        ShopServerRule.waitFor(flow::isFinishing);
        JPShoppingBag bag = (JPShoppingBag) ShoppingBagListNet.getShoppingBagListNet("", "", "", "", "0").toBlocking().first().get("data");
        assertEquals("100101", bag.getActivity_goods().get(0).getCart_goods().get(0).getSku_id());
    }

    private static MiPushMessage xiaomiMessage() throws Exception {
        return new MiPushMessage("特卖", "今晚", new JSONObject().put("push", GOODS_LINK).toString(),
                Collections.singletonMap("taskid", "t9"));
    }

    @Test
    public void aNetworkChangeRegistersTheDeviceAndTheAlarmPullsTheServersMessage() throws Exception {
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        ShopServerRule.waitFor(() -> push.isRegistered(token) && PushPrefs.getInstance(app()).isPushRegistered());
        assertEquals(MqttService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

        push.send(token, new JSONObject().put("title", "今日特卖").put("content", "全场5折").put("cssType", 1));
        app().sendBroadcast(new Intent(NotificationManage.ACTION_ON_ALARM).setClass(app(), JPPushReceiver.class));

        ShopServerRule.waitFor(() -> notifications().size() == 1);
        assertEquals("今日特卖", title(notifications().get(0)));
        // the pull is done once its task is: the next pull waits for it
        ShopServerRule.waitFor(() -> MyAsyncTask.isFinish(HttpPushClientRequest.getInstance().task));
    }
}
