package com.pelvolin.aftersales;

import static com.pelvolin.testing.ShopServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolin.aftersales.gui.AftersalesMainActivity;
import com.pelvolin.aftersales.net.AftersalesNet;
import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.sell.GoodsTesting;
import com.pelvolin.sell.bean.HadAfterSalesBean;
import com.pelvolin.sell.order.gui.aftersales.AfterSalesActivity;
import com.pelvolin.sell.order.net.OrderDetailNet;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.JumpAftersalesActivity;
import com.pelvolin.ui.common.util.JPParams;
import com.pelvolin.ui.goodslist.gui.main.JPMainActivity;
import com.pelvolin.ui.order.bean.NewOrderItemBean;
import com.pelvolin.ui.order.gui.OrderDetailActivity;
import com.pelvolin.ui.order.gui.OrderListActivity;
import com.pelvolin.ui.personalcenter.gui.JPUserActivity;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * What the after-sales tests share: alice signed in with the catalogue's orders and no
 * applications, the app's way from its start to the after-sales screens (the main screen's menu,
 * the personal center, its after-sales list and its orders), and what the server then holds.
 */
class AfterSalesSeed {

    /** alice signed in; the orders start again from the catalogue (seeded by the app's request) and no application is kept. */
    @SuppressWarnings("unchecked")
    static void reset() throws Exception {
        NetEngine.init(new JPParams());
        ShopServerRule.login("alice");
        ShopServerRule.server().state.remove("orders");
        ShopServerRule.server().state.remove("orders/seeded");
        ((Map<String, JSONObject>) ShopServerRule.server().state.get("aftersales")).clear();
        OrderDetailNet.getOrderDetialNet("JP900101", "").toBlocking().first();
    }

    /** The sgid the server gave the line-th goods of an order. */
    @SuppressWarnings("unchecked")
    static String sgid(String orderNo, int line) throws Exception {
        for (JSONObject order : (List<JSONObject>) ShopServerRule.server().state.get("orders")) {
            if (orderNo.equals(order.optString("order_no"))) {
                return order.getJSONArray("goods").getJSONObject(line).optString("sgid");
            }
        }
        throw new AssertionError("no order " + orderNo);
    }

    /** The host adds n goods lines (copies of its first) to an order; the server numbers them when the app reads it. */
    @SuppressWarnings("unchecked")
    static void addGoods(String orderNo, int n) throws Exception {
        for (JSONObject order : (List<JSONObject>) ShopServerRule.server().state.get("orders")) {
            for (int i = 0; orderNo.equals(order.optString("order_no")) && i < n; i++) {
                JSONObject line = new JSONObject(order.getJSONArray("goods").getJSONObject(0).toString());
                line.remove("sgid");
                order.getJSONArray("goods").put(line);
            }
        }
        OrderDetailNet.getOrderDetialNet(orderNo, "").toBlocking().first();
    }

    static String apply(String sgid, String type, String reasonid) {
        MapBean response = AftersalesNet.refundApply(null, "", sgid, reasonid, "", type);
        assertEquals(response.getMsg(), "1000", response.getCode());
        return response.getString("boid");
    }

    static void sendBack(String boid, String company, String number) {
        MapBean response = AftersalesNet.refundDelivery(boid, company, number, "0");
        assertEquals(response.getMsg(), "1000", response.getCode());
    }

    static void pickup(String boid, String sgid) {
        MapBean response = AftersalesNet.refundPickup(sgid, boid, "22", "2");
        assertEquals(response.getMsg(), "1000", response.getCode());
    }

    /** The user's latest application for a goods, as the server holds it. */
    @SuppressWarnings("unchecked")
    static JSONObject application(String sgid) throws Exception {
        Map<String, JSONObject> all = (Map<String, JSONObject>) ShopServerRule.server().state.get("aftersales");
        JSONObject latest = null;
        for (JSONObject app : all.values()) {
            if (sgid.equals(app.optString("sgid")) && (latest == null
                    || app.optString("boid").compareTo(latest.optString("boid")) > 0)) {
                latest = app;
            }
        }
        return latest;
    }

    // ---------------------------------------------------------------- the app's way

    /** The screen the given one (or the app, for its router) started last. */
    static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return GoodsTesting.next(from, type);
    }

    /** A tap past the app's guards against double taps (one timestamp shared by every view). */
    static void tap(View view) throws InterruptedException {
        GoodsTesting.tap(view);
    }

    /** The launcher, the main screen's menu and its user entry: the personal center with its entries. */
    static JPUserActivity center() throws Exception {
        JPMainActivity main = GoodsTesting.main();
        GoodsTesting.openMenu(main);
        tap(main.findViewById(R.id.jp_left_user));
        final JPUserActivity center = next(main, JPUserActivity.class);
        waitFor(() -> findText(center.getWindow().getDecorView(), "售后") != null);
        return center;
    }

    /** The personal center's after-sales entry: the list of running after-sales once it shows the goods' row. */
    static ListView list(final String sgid) throws Exception {
        JPUserActivity center = center();
        View entry = findText(center.getWindow().getDecorView(), "售后");
        while (!entry.hasOnClickListeners()) {
            // the entry's row takes the tap
            entry = (View) entry.getParent();
        }
        tap(entry);
        AfterSalesActivity screen = next(center, AfterSalesActivity.class);
        final ListView list = (ListView) screen.findViewById(com.pelvolin.im.R.id.jp_list);
        waitFor(() -> list.getAdapter() != null && row(list, sgid) != null);
        return list;
    }

    /** A row of the after-sales list, as its adapter makes it, for a goods. */
    static View row(ListView list, String sgid) {
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            View main = row.findViewById(R.id.mMainLayout);
            // the list's own footer holds no goods
            HadAfterSalesBean bean = main == null ? null : (HadAfterSalesBean) main.getTag(R.id.order_create_time);
            if (bean != null && sgid.equals(bean.getSgid())) {
                return row;
            }
        }
        return null;
    }

    /** The after-sales screen an order's entry opens: the jump screen hands it to the module's main screen. */
    static <T extends Activity> T through(Activity from, Class<T> type) throws Exception {
        JumpAftersalesActivity jump = next(from, JumpAftersalesActivity.class);
        AftersalesMainActivity main = next(jump, AftersalesMainActivity.class);
        return next(main, type);
    }

    /** An application's detail, from its row in the after-sales list. */
    static AftersalesRefundInfoActivity detail(String sgid) throws Exception {
        ListView list = list(sgid);
        tap(row(list, sgid).findViewById(R.id.mMainLayout));
        final AftersalesRefundInfoActivity info = through((Activity) list.getContext(), AftersalesRefundInfoActivity.class);
        waitFor(() -> shown(info, R.id.con_title));
        return info;
    }

    /** The personal center's orders entry, then the order's row: its detail with its goods. */
    static OrderDetailActivity order(String orderNo) throws Exception {
        JPUserActivity center = center();
        tap(center.findViewById(R.id.orders_layout));
        OrderListActivity orders = next(center, OrderListActivity.class);
        final ListView list = (ListView) orders.findViewById(R.id.mListView);
        View[] row = new View[1];
        waitFor(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof NewOrderItemBean && orderNo.equals(((NewOrderItemBean) item).getInfo().getOrder_no())) {
                    row[0] = list.getAdapter().getView(i, null, list);
                }
            }
            return row[0] != null;
        });
        tap(row[0].findViewById(R.id.mMainLayout));
        final OrderDetailActivity detail = next(orders, OrderDetailActivity.class);
        waitFor(() -> findText(detail.findViewById(R.id.mOrderDetailGoodsView), "申请售后") != null
                || findText(detail.findViewById(R.id.mOrderDetailGoodsView), "查看售后") != null);
        return detail;
    }

    /** A goods' after-sales button in the order's detail (the goods of that title). */
    static View goodsButton(OrderDetailActivity detail, String title) {
        View goods = (View) findText(detail.findViewById(R.id.mOrderDetailGoodsView), title).getParent().getParent();
        return goods.findViewById(R.id.customer_service);
    }

    static TextView text(Activity activity, int id) {
        return (TextView) activity.findViewById(id);
    }

    static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    /** The first shown text view under root with that text, or null. */
    static TextView findText(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
