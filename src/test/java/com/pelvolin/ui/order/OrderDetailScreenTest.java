package com.pelvolin.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolin.sell.GoodsTesting;
import com.pelvolin.sell.order.manager.OrderDetailActivityPresenter;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.R;
import com.pelvolin.ui.account.AccountTesting;
import com.pelvolin.ui.moneybag.gui.MoneyBagBalanceActivity;
import com.pelvolin.ui.moneybag.gui.MoneyBagBalanceDetailActivity;
import com.pelvolin.ui.order.gui.OrderDetailActivity;
import com.pelvolin.ui.personalcenter.gui.JPUserActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The order detail and what it offers: cancelling an unpaid order with a reason (the wallet's part
 * of it goes back to the balance), confirming the receipt of a sent one, deleting a closed one,
 * paying, reminding the seller and contacting the customer service; each answer of the server
 * shows on the page.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailScreenTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    private Activity host;

    @Before
    public void setUp() throws Exception {
        OrderTesting.signIn("alice");
        host = OrderTesting.host();
    }

    private OrderDetailActivity open(String orderNo) throws Exception {
        OrderDetailActivityPresenter.startJPOrderDetailAct(host, orderNo, "");
        return shown(ShopServerRule.next(host, OrderDetailActivity.class), orderNo);
    }

    private static OrderDetailActivity shown(final OrderDetailActivity detail, String orderNo) throws Exception {
        ShopServerRule.waitFor(() -> ((TextView) detail.findViewById(R.id.order_no)).getText().toString().contains(orderNo));
        return detail;
    }

    private static String state(OrderDetailActivity detail) {
        return ((TextView) detail.findViewById(R.id.mStateTextView)).getText().toString();
    }

    private static void clickPositive() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.positiveButton).performClick();
    }

    @Test
    public void anUnpaidOrderIsCancelledWithAReason() throws Exception {
        // the order list's row opens its detail
        final OrderDetailActivity detail = shown(OrderTesting.tap(OrderTesting.listFromStart(), "JP900104",
                R.id.mMainLayout, OrderDetailActivity.class), "JP900104");
        assertEquals("待付款", state(detail));
        // the wallet paid 10.00 of it, and 5.00 is left in the balance
        JSONObject alice = ShopServerRule.server().userById("10001").put("balance", 5.0);
        OrderTesting.order("JP900104").put("purse_amount", "10.00");
        TextView titleButton = (TextView) detail.findViewById(R.id.jp_title_right_text);
        assertEquals("取消订单", titleButton.getText().toString());

        Thread.sleep(800); // the app drops a tap that follows another within 500-800 ms, on any view
        titleButton.performClick();
        ListView reasons = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        assertEquals(4, reasons.getAdapter().getCount());
        reasons.performItemClick(reasons, 0, 0);

        ShopServerRule.waitFor(() -> "交易关闭".equals(state(detail)));
        assertEquals("6", OrderTesting.order("JP900104").optString("status"));
        assertEquals("关闭原因:不想买了", ((TextView) detail.findViewById(R.id.mOtherStateInfoTextView)).getText().toString());
        assertEquals("删除订单", titleButton.getText().toString());

        // the wallet's part is back in the balance, and first in the wallet's details
        JPUserActivity center = AccountTesting.center();
        GoodsTesting.tap(AccountTesting.row(center, "我的钱包").findViewById(R.id.jp_user_item_root));
        MoneyBagBalanceActivity wallet = GoodsTesting.next(center, MoneyBagBalanceActivity.class);
        ShopServerRule.waitFor(() -> "15.00".equals(((TextView) wallet.findViewById(R.id.moneybag_balance)).getText().toString()));
        GoodsTesting.tap(wallet.findViewById(R.id.moneybag_detail_btn));
        ListView trades = (ListView) GoodsTesting.next(wallet, MoneyBagBalanceDetailActivity.class).findViewById(R.id.moneybag_detail_list);
        ShopServerRule.waitFor(() -> trades.getChildCount() > 0);
        assertEquals("+¥10.00", ((TextView) trades.getChildAt(0).findViewById(R.id.spendMoneyTextView)).getText().toString());
        alice.remove("balance");
        alice.remove("trades");
    }

    @Test
    public void anUnpaidOrderWhosePayTimeRanOutIsClosed() throws Exception {
        OrderTesting.listFromStart();
        // an unpaid order of which the wallet paid 10.00, its pay time over a second ago
        JSONObject alice = ShopServerRule.server().userById("10001").put("balance", 5.0);
        JSONObject order = new JSONObject(OrderTesting.order("JP900104").toString()).put("order_no", "JP900199")
                .put("status", "1").put("purse_amount", "10.00").put("expire_time", System.currentTimeMillis() / 1000 - 1);
        OrderTesting.orders().add(order);
        OrderDetailActivity detail = open("JP900199");
        assertEquals("交易关闭", state(detail));
        assertEquals("关闭原因:超时未支付", ((TextView) detail.findViewById(R.id.mOtherStateInfoTextView)).getText().toString());
        assertEquals(15.0, alice.getDouble("balance"), 0);
        alice.remove("balance");
        alice.remove("trades");
    }

    @Test
    public void aSentOrderIsConfirmedAndAClosedOneDeleted() throws Exception {
        final OrderDetailActivity sent = open("JP900101");
        assertEquals("", ((TextView) sent.findViewById(R.id.jp_title_right_text)).getText().toString());
        OrderTesting.findText(sent.findViewById(R.id.mOrderDetailBottomView), "确认收货").performClick();
        clickPositive();
        ShopServerRule.waitFor(() -> "交易成功".equals(state(sent)));
        assertEquals("5", OrderTesting.order("JP900101").optString("status"));

        final OrderDetailActivity closed = open("JP900105");
        closed.findViewById(R.id.jp_title_right_text).performClick();
        clickPositive();
        ShopServerRule.waitFor(closed::isFinishing);
        assertTrue(OrderTesting.order("JP900105").optBoolean("deleted"));
    }

    @Test
    public void payingWithThePickedMethodLeavesTheOrderUnpaid() throws Exception {
        final OrderDetailActivity detail = open("JP900104");
        // the unpaid order offers its pay methods; WeChat is picked, then the pay button
        detail.findViewById(R.id.mPayTypeLayout).findViewWithTag("7").performClick();
        TextView pay = (TextView) detail.findViewById(R.id.right_btn);
        assertTrue(pay.getText().toString().startsWith("去付款"));
        pay.performClick();
        ShopServerRule.waitFor(() -> "7".equals(OrderTesting.order("JP900104").optString("pay_type")));
        // no payment reaches the server stand-in: the order still waits to be paid
        ShopServerRule.waitFor(() -> "待付款".equals(state(detail)));
        assertEquals("1", OrderTesting.order("JP900104").optString("status"));
    }

    @Test
    public void theSellerIsRemindedAndTheCustomerServiceOpens() throws Exception {
        OrderDetailActivity paid = open("JP900103");
        OrderTesting.findText(paid.findViewById(R.id.mOrderDetailBottomView), "提醒发货").performClick();
        ShopServerRule.waitFor(() -> "已提醒卖家尽快发货".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, OrderTesting.order("JP900103").optInt("reminded"));

        paid.findViewById(R.id.customer_service_btn).performClick();
        Intent started = shadowOf(paid).getNextStartedActivity();
        assertNotNull(started);
    }

    @Test
    public void anUnpaidOrdersGoodsShowNoAfterSalesButton() throws Exception {
        // the server asks for the goods' after-sales button only once the order is paid
        OrderDetailActivity unpaid = open("JP900104");
        assertFalse(unpaid.findViewById(R.id.mOrderDetailGoodsView).findViewById(R.id.customer_service).isShown());
    }

    @Test
    public void cancellingASentOrderIsRefusedByTheServer() throws Exception {
        OrderDetailActivity sent = open("JP900101");
        // the page offers no cancel for a sent order, and the server refuses one
        assertEquals(View.GONE, sent.findViewById(R.id.address_modify_btn).getVisibility());
        assertEquals("2108", com.pelvolin.sell.order.net.OrderCancelNet.getOrderCancelNet("JP900101", "1")
                .toBlocking().first().getCode());
        assertEquals("4", OrderTesting.order("JP900101").optString("status"));
    }
}
