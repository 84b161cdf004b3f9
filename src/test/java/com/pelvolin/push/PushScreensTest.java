package com.pelvolin.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import com.pelvolin.im.IMGoodsBean;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.util.JPParams;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.push.ui.PushTranslateActivity;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.Utils;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

import server.PushApi;

/**
 * A push message shown in each notification style, its tap, the phone maker's landing screen,
 * the Xiaomi receiver and the receivers of the system's and the modules' broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class PushScreensTest {

    private static final String GOODS_LINK = "qimi://pelvolin?type=22&content=1001";
    private static final String GOODS_SCREEN = "com.pelvolin.sell.JPTemaiDetailActivity";

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    private Application app;
    private PushApi push;

    @Before
    public void setUp() throws Exception {
        app = (Application) AppEngine.getApplication();
        NetEngine.init(new JPParams());
        push = (PushApi) ShopServerRule.server().state.get("push");
        // a new device each test: the server keeps its devices from test to test
        ConfigPrefs.getInstance(app).saveAppTicks("T" + System.nanoTime());
        PushPrefs prefs = PushPrefs.getInstance(app);
        prefs.setIsPushed(true);
        prefs.setPushSwitch(1);
        prefs.setIsPushRegistered(false);
        prefs.setPushMessageKey("[]");
        NotificationManage.registerCallback(PushJobsTest.SHOW);
    }

    private Notification show(JSONObject message) throws Exception {
        NotificationManage.messageArrived(app, new JSONArray().put(message).toString());
        String title = message.getString("title").replace("[ue011]", "\u270c");
        for (Notification notification : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications()) {
            if (title.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                return notification;
            }
        }
        return null;
    }

    @Test
    public void eachStyleOfNotification() throws Exception {
        Notification plain = show(new JSONObject().put("push_id", "11").put("title", "纯文字").put("content", "a").put("cssType", 1));
        assertNull(plain.contentView);
        assertEquals(R.drawable.app_icon, plain.getSmallIcon().getResId());

        Notification coloured = show(new JSONObject().put("push_id", "12").put("title", "彩色").put("content", "b")
                .put("cssType", 2).put("bg_color", "#FFEE00").put("title_color", "#FF0000"));
        assertEquals(R.layout.push_notify_view, coloured.contentView.getLayoutId());

        Notification cart = show(new JSONObject().put("push_id", "13").put("title", "购物车").put("content", "c")
                .put("cssType", 3).put("icon", "cart"));
        assertEquals(R.drawable.entry_cart_icon, cart.getSmallIcon().getResId());
        assertEquals(R.layout.push_notify_view, cart.contentView.getLayoutId());

        // the big picture style without a picture falls back to the coloured one
        Notification noPicture = show(new JSONObject().put("push_id", "14").put("title", "大图").put("content", "d").put("cssType", 4));
        assertEquals(R.layout.push_notify_view, noPicture.contentView.getLayoutId());

        // "[ue011]" codes become the emoji they name
        assertNotNull(show(new JSONObject().put("push_id", "15").put("title", "[ue011]手势").put("content", "e").put("cssType", 1)));
    }

    @Test
    public void tappingTheNotificationOpensItsScreenAndTellsTheServer() throws Exception {
        Notification shown = show(new JSONObject().put("push_id", "77").put("group_id", "g1").put("title", "上新")
                .put("content", "春装").put("custom_property", GOODS_LINK));

        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GOODS_SCREEN, next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("content"));
        assertEquals("push:上新=春装=77", next.getStringExtra("source"));
        ShopServerRule.waitFor(() -> push.opened.contains("77"));
    }

    @Test
    public void makerPushLandingOpensTheLinkOrTheMainScreen() throws Exception {
        Uri link = Uri.parse("push://push.example/notification?source=huaweipush&pushid=5&action="
                + URLEncoder.encode("qimi://pelvolin?type=23&content=201", "UTF-8"));
        PushTranslateActivity landing = Robolectric.buildActivity(PushTranslateActivity.class,
                new Intent(Intent.ACTION_VIEW, link)).create().get();
        assertTrue(landing.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.pelvolin.ui.JPBrandListActivity", next.getComponent().getClassName());
        assertEquals("huaweipush", next.getStringExtra("source"));

        Robolectric.buildActivity(PushTranslateActivity.class, new Intent()).create();
        assertEquals("com.pelvolin.ui.goodslist.gui.main.JPMainActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void xiaomiDeliversOnlyWhileItIsTheChosenPush() throws Exception {
        MiPushMessage message = new MiPushMessage("特卖", "今晚", new JSONObject().put("push", GOODS_LINK).toString(),
                Collections.singletonMap("taskid", "t9"));
        PushPrefs.getInstance(app).setPushSwitch(0);
        NotificationManage.initPush(app);

        MiPushClient.deliverMessage(app, message, PushMessageReceiver.CLICKED);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GOODS_SCREEN, next.getComponent().getClassName());
        assertEquals("push:特卖=今晚=t9", next.getStringExtra("source"));

        // Getui chosen: Xiaomi is unregistered
        PushPrefs.getInstance(app).setPushSwitch(3);
        NotificationManage.initPush(app);
        MiPushClient.deliverMessage(app, message, PushMessageReceiver.CLICKED);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void networkChangeRegistersTheDeviceAndStartsTheMqttService() throws Exception {
        String token = Utils.getInstance().getDeviceToken(app);

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        ShopServerRule.waitFor(() -> push.isRegistered(token) && PushPrefs.getInstance(app).isPushRegistered());
        assertEquals(MqttService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void pluginStatisticsMakeTheReportedPageThePreviousOne() {
        app.sendBroadcast(new Intent("com.pelvolin.ui.action.PLUGIN_STATISTIC").putExtra("type", 2)
                .putExtra("pagename", "im_chat").putExtra("wap_url", "http://m.shop.example/help"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("im_chat", JPStatistParams.getInstance().getPre_page());
        assertEquals("http://m.shop.example/help", JPStatistParams.getInstance().getWap_pre_url());
    }

    @Test
    public void theChatsBrowseRecordRequestIsAnsweredWithTheVisitedGoods() throws Exception {
        JPUtils.getInstance().storageBrowsRecord(new JPGoodsBean(new JSONObject().put("goods_id", "1001")
                .put("title", "纯棉T恤").put("cprice", "39.90").put("pic_url", "http://img.shop.example/g/1001.jpg")));

        app.sendBroadcast(new Intent("com.pelvolin.ui.action.Request").setPackage(app.getPackageName())
                .putExtra("type", "BrowsRecord"));
        shadowOf(Looper.getMainLooper()).idle();

        Intent answer = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.pelvolin.ui.action.Response".equals(sent.getAction())) {
                answer = sent;
            }
        }
        ArrayList<IMGoodsBean> goods = answer.getParcelableArrayListExtra("data");
        assertEquals(1, goods.size());
        assertEquals("1001", goods.get(0).getGoods_id());
        assertEquals("纯棉T恤", goods.get(0).getTitleStr());
    }
}
