package com.pelvolin.push;

import static com.pelvolin.push.PushTesting.app;
import static com.pelvolin.push.PushTesting.notifications;
import static com.pelvolin.push.PushTesting.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolin.aftersales.util.AftersalesUtils;
import com.pelvolin.manager.core.PreferencesManager;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.gui.OrderListActivity;
import com.pelvolin.ui.order.manager.OrderListActivityPresenter;
import com.pelvolin.ui.push.ui.PushTranslateActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.List;

import server.PushApi;

/**
 * A push message shown in each notification style, its tap, the phone maker's landing screen,
 * and the receivers of the modules' broadcasts (after-sales changes, plugin statistics).
 */
@RunWith(RobolectricTestRunner.class)
public class PushScreensTest {

    private static final String GOODS_LINK = "qimi://pelvolin?type=22&content=1001";
    private static final String GOODS_SCREEN = "com.pelvolin.sell.JPTemaiDetailActivity";

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Before
    public void setUp() {
        PushPrefs prefs = PushPrefs.getInstance(app());
        prefs.setIsPushed(true);
        prefs.setPushSwitch(1);
        prefs.setPushMessageKey("[]");
    }

    /** A message as the push client hands it on, to the callback the start registered. */
    private Notification show(JSONObject message) throws Exception {
        NotificationManage.messageArrived(app(), new JSONArray().put(message).toString());
        return find(message.getString("title").replace("[ue011]", "\u270c"));
    }

    private static Notification find(String title) {
        for (Notification notification : notifications()) {
            if (title.equals(title(notification))) {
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
        // with one, the picture is fetched and shown big once it came
        NotificationManage.messageArrived(app(), new JSONArray().put(new JSONObject().put("push_id", "16").put("title", "大图片")
                .put("content", "f").put("cssType", 4).put("bg_pic", "http://img.shop.example/g/1001.jpg")).toString());
        ShopServerRule.waitFor(() -> find("大图片") != null);
        assertNotNull(find("大图片").extras.get(Notification.EXTRA_PICTURE));

        // "[ue011]" codes become the emoji they name
        assertNotNull(show(new JSONObject().put("push_id", "15").put("title", "[ue011]手势").put("content", "e").put("cssType", 1)));
    }

    @Test
    public void tappingTheNotificationOpensItsScreenAndTellsTheServer() throws Exception {
        PushApi push = (PushApi) ShopServerRule.server().state.get("push");
        Notification shown = show(new JSONObject().put("push_id", "77").put("group_id", "g1").put("title", "上新")
                .put("content", "春装").put("custom_property", GOODS_LINK));
        PushTesting.clearStarted();

        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = PushTesting.started(GOODS_SCREEN);
        assertEquals("1001", next.getStringExtra("content"));
        assertEquals("push:上新=春装=77", next.getStringExtra("source"));
        ShopServerRule.waitFor(() -> push.opened.contains("77"));
    }

    @Test
    public void makerPushLandingOpensTheLinkOrTheMainScreen() throws Exception {
        // the phone maker's notification opens its link as Android resolves it
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("push://push.example/notification?source=huaweipush&pushid=5&action="
                + URLEncoder.encode("qimi://pelvolin?type=23&content=201", "UTF-8")));
        ResolveInfo landing = app().getPackageManager().resolveActivity(view, 0);
        assertEquals(PushTranslateActivity.class.getName(), landing.activityInfo.name);
        PushTesting.clearStarted();
        assertTrue(Robolectric.buildActivity(PushTranslateActivity.class, view).create().get().isFinishing());
        Intent brands = PushTesting.started("com.pelvolin.ui.JPBrandListActivity");
        assertEquals("huaweipush", brands.getStringExtra("source"));

        // a landing without its link opens the main screen
        Robolectric.buildActivity(PushTranslateActivity.class, new Intent()).create();
        assertNotNull(PushTesting.started("com.pelvolin.ui.goodslist.gui.main.JPMainActivity"));
    }

    @Test
    public void anAfterSalesChangeReloadsTheOrderList() throws Exception {
        ShopServerRule.server().state.remove("orders");
        ShopServerRule.server().state.remove("orders/seeded");
        ShopServerRule.login("alice");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OrderListActivityPresenter.startOrderListActivity(host, "4", 0);
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.mListView);
        ShopServerRule.waitFor(() -> orderRows(rows) == 1);

        // the refund closed the order awaiting delivery on the server; the after-sales screen tells the app
        for (JSONObject order : orders()) {
            if ("JP900101".equals(order.optString("order_no"))) {
                order.put("status", "6");
            }
        }
        // the after-sales module sends to the package its main screen was given at its start
        PreferencesManager.putString("app_packagename", app().getPackageName());
        AftersalesUtils.sendAftersalesChangeReceiver(app());

        ShopServerRule.waitFor(() -> shows(list.getWindow().getDecorView(), "暂无订单"));
    }

    @SuppressWarnings("unchecked")
    private static List<JSONObject> orders() throws Exception {
        return (List<JSONObject>) ShopServerRule.server().state.get("orders");
    }

    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static int orderRows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount()
                - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void pluginStatisticsMakeTheReportedPageThePreviousOne() {
        app().sendBroadcast(new Intent("com.pelvolin.ui.action.PLUGIN_STATISTIC").putExtra("type", 2)
                .putExtra("pagename", "im_chat").putExtra("wap_url", "http://m.shop.example/help"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("im_chat", JPStatistParams.getInstance().getPre_page());
        assertEquals("http://m.shop.example/help", JPStatistParams.getInstance().getWap_pre_url());
    }
}
