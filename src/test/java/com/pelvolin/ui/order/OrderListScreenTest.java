package com.pelvolin.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvolin.sell.GoodsTesting;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.gui.OrderListActivity;
import com.pelvolin.ui.order.manager.OrderListActivityPresenter;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.goodslist.gui.main.JPMainActivity;
import com.pelvolin.ui.personalcenter.gui.JPUserActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The order list: the orders of the last three months as the app link opens it, the time filter,
 * the unpaid ones from the main screen's personal center, the empty and signed-out answers, and buying
 * a received order's goods again.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListScreenTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    /** The order rows shown, without the list's header rows. */
    private static int rows(OrderListActivity list) {
        ListView listView = (ListView) list.findViewById(R.id.mListView);
        return listView.getAdapter() == null ? 0 : listView.getAdapter().getCount()
                - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
    }

    @Test
    public void theAppLinkListsRecentOrdersAndTheFilterShowsOlderOnes() throws Exception {
        OrderTesting.signIn("alice");
        Activity host = OrderTesting.host();
        host.startActivity(Controller.createIntentForUri("qimi://pelvolin?type=20"));
        final OrderListActivity list = ShopServerRule.next(host, OrderListActivity.class);

        ShopServerRule.waitFor(() -> rows(list) == 4);
        ListView listView = (ListView) list.findViewById(R.id.mListView);
        View rows = OrderTesting.rows(listView);
        assertNotNull(OrderTesting.findText(rows, "待付款"));
        assertNotNull(OrderTesting.findText(rows, "确认收货"));
        assertNull(OrderTesting.findText(rows, "交易关闭"));

        // the header opens the time filter; its second entry lists the older orders
        for (int i = 0; i < listView.getHeaderViewsCount(); i++) {
            View header = listView.getAdapter().getView(i, null, listView);
            if (OrderTesting.findText(header, "近三个月订单") != null) {
                header.performClick();
            }
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        OrderTesting.findText(popup.getContentView(), "历史订单").performClick();
        ShopServerRule.waitFor(() -> rows(list) == 1 && OrderTesting.findText(OrderTesting.rows(listView), "交易关闭") != null);
        assertEquals("历史订单", ((TextView) list.findViewById(R.id.sell_order_list_head_text)).getText().toString());
    }

    @Test
    public void theMainScreensPersonalCenterOpensTheUnpaidOrders() throws Exception {
        OrderTesting.signIn("alice");
        Activity main = GoodsTesting.main();
        main.findViewById(R.id.entry_person_ly).performClick();
        final JPUserActivity center = ShopServerRule.next(main, JPUserActivity.class);
        final View states = center.findViewById(R.id.jp_user_horizontal_root);
        ShopServerRule.waitFor(() -> OrderTesting.findText(states, "待付款") != null);
        assertEquals(View.VISIBLE, center.findViewById(R.id.orders_layout).getVisibility());

        View unpaid = OrderTesting.findText(states, "待付款");
        while (unpaid.getParent() != states) {
            unpaid = (View) unpaid.getParent();
        }
        unpaid.performClick();
        final OrderListActivity list = ShopServerRule.next(RuntimeEnvironment.getApplication(), OrderListActivity.class);
        ShopServerRule.waitFor(() -> rows(list) == 1);
        assertNotNull(OrderTesting.findText(OrderTesting.rows((ListView) list.findViewById(R.id.mListView)), "去付款"));
        assertEquals("待付款订单", ((TextView) list.findViewById(R.id.jp_title_text)).getText().toString());
    }

    @Test
    public void aUserWithoutOrdersSeesTheEmptyPageAndASignedOutOneTheError() throws Exception {
        OrderTesting.signIn("bob");
        Activity host = OrderTesting.host();
        OrderListActivityPresenter.startOrderListActivity(host, "0", 0);
        final OrderListActivity empty = ShopServerRule.next(host, OrderListActivity.class);
        ShopServerRule.waitFor(() -> OrderTesting.findText(empty.getWindow().getDecorView(), "暂无订单") != null);
        assertEquals(0, rows(empty));

        // the server no longer knows the session: its answer shows as the page's error
        UserPrefs.getInstance(AppEngine.getApplication()).clearUserInfo();
        JPAPP.isLogin = false;
        OrderListActivityPresenter.startOrderListActivity(host, "0", 0);
        final OrderListActivity signedOut = ShopServerRule.next(host, OrderListActivity.class);
        ShopServerRule.waitFor(() -> OrderTesting.findText(signedOut.getWindow().getDecorView(), "请先登录") != null);
        assertEquals(0, rows(signedOut));
    }

    @Test
    public void aReceivedOrdersGoodsGoIntoTheBagAgain() throws Exception {
        ShopServerRule.server().state.remove("bag/10001");
        OrderTesting.signIn("alice");
        Activity host = OrderTesting.host();
        OrderListActivityPresenter.startOrderListActivity(host, "5", 0);
        final OrderListActivity list = ShopServerRule.next(host, OrderListActivity.class);
        final ListView rows = (ListView) list.findViewById(R.id.mListView);
        ShopServerRule.waitFor(() -> OrderTesting.findText(OrderTesting.rows(rows), "再次购买") != null);

        for (int i = rows.getHeaderViewsCount(); i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            TextView again = OrderTesting.findText(row, "再次购买");
            if (again != null) {
                again.performClick();
            }
        }
        ShopServerRule.waitFor(list::isFinishing);
        assertEquals(3, ShopServerRule.server().counter("10001", "shopcarNum"));
    }
}
