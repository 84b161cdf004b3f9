package com.pelvolin.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolin.bean.JPDeliverInfo;
import com.pelvolin.sell.order.gui.OrderDetailModifyAddressActivity;
import com.pelvolin.sell.order.gui.OrderModifyActivity;
import com.pelvolin.sell.order.manager.OrderDetailActivityPresenter;
import com.pelvolin.sell.view.AddressListView;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.gui.OrderDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * Changing an order: its address before it is sent, and cancelling a paid order on the cancel page.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderChangeScreensTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    private Activity host;

    @Before
    public void setUp() throws Exception {
        OrderTesting.signIn("alice");
        JSONObject home = new JSONObject().put("id", "501").put("username", "Alice").put("mobile", "13800000001")
                .put("province", "上海市").put("city", "上海市").put("town", "徐汇区").put("addr", "漕溪北路1号").put("default", "1");
        JSONObject office = new JSONObject().put("id", "502").put("username", "Alice").put("mobile", "13800000001")
                .put("province", "北京市").put("city", "北京市").put("town", "海淀区").put("addr", "中关村大街2号").put("default", "0");
        ShopServerRule.server().userById("10001").put("addresses", new JSONArray().put(home).put(office));
        host = OrderTesting.host();
    }

    private OrderDetailActivity open(String orderNo) throws Exception {
        OrderDetailActivityPresenter.startJPOrderDetailAct(host, orderNo, "");
        final OrderDetailActivity detail = ShopServerRule.next(host, OrderDetailActivity.class);
        ShopServerRule.waitFor(() -> ((TextView) detail.findViewById(R.id.order_no)).getText().toString().contains(orderNo));
        return detail;
    }

    @Test
    public void thePaidOrdersAddressIsChanged() throws Exception {
        // the order list's row opens the detail, whose address button opens the change
        final OrderDetailActivity detail = OrderTesting.tap(OrderTesting.listFromStart(), "JP900103",
                R.id.mMainLayout, OrderDetailActivity.class);
        ShopServerRule.waitFor(() -> ((TextView) detail.findViewById(R.id.order_no)).getText().toString().contains("JP900103"));
        Thread.sleep(800);
        detail.findViewById(R.id.address_modify_btn).performClick();
        final OrderDetailModifyAddressActivity change = ShopServerRule.next(detail, OrderDetailModifyAddressActivity.class);
        final ViewGroup addresses = (ViewGroup) change.findViewById(R.id.address_List);
        ShopServerRule.waitFor(() -> addresses.findViewWithTag(address(addresses, "502")) != null);

        addresses.findViewWithTag(address(addresses, "502")).performClick();
        change.findViewById(R.id.confirm_modify).performClick();
        ShopServerRule.waitFor(change::isFinishing);
        assertEquals("502", OrderTesting.order("JP900103").getJSONObject("address").optString("id"));
        ShopServerRule.waitFor(() -> ((TextView) detail.findViewById(R.id.address_text)).getText().toString()
                .equals("北京市北京市海淀区中关村大街2号"));
    }

    @Test
    public void aTapMovesTheDefaultAddressesMarkWhenNoAddressIdIsGiven() throws Exception {
        // a rule of the address list: built with no address id, it marks the default address (501)
        JSONArray rows = ShopServerRule.server().userById("10001").getJSONArray("addresses");
        AddressListView addresses = new AddressListView(host);
        addresses.setData(Arrays.asList(new JPDeliverInfo(rows.getJSONObject(0)), new JPDeliverInfo(rows.getJSONObject(1))),
                2, 10, "", null, null, (Context) null);
        addresses.findViewWithTag(address(addresses, "502")).performClick();
        ImageView mark = (ImageView) addresses.findViewWithTag(address(addresses, "501")).findViewById(R.id.address_select);
        assertEquals(R.drawable.ic_commom_select_nor, shadowOf(mark.getDrawable()).getCreatedFromResId());
    }

    /** The row tag (the address) of that id among the shown addresses. */
    private static Object address(ViewGroup addresses, String id) {
        for (int i = 0; i < addresses.getChildCount(); i++) {
            Object tag = addresses.getChildAt(i).getTag();
            if (tag instanceof JPDeliverInfo && id.equals(((JPDeliverInfo) tag).getId())) {
                return tag;
            }
        }
        return "none";
    }

    @Test
    public void aPaidOrderIsCancelledOnTheCancelPage() throws Exception {
        OrderDetailActivity detail = open("JP900103");
        detail.findViewById(R.id.jp_title_right_text).performClick();
        final OrderModifyActivity cancel = ShopServerRule.next(detail, OrderModifyActivity.class);
        final ViewGroup goods = (ViewGroup) cancel.findViewById(R.id.order_modify_goods_layout);
        ShopServerRule.waitFor(() -> goods.getChildCount() > 0);
        assertTrue(OrderTesting.findText(goods, "收纳盒") != null);

        cancel.findViewById(R.id.order_modify_submit).performClick();
        ListView reasons = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        reasons.performItemClick(reasons, 2, 2);
        ShopServerRule.waitFor(cancel::isFinishing);
        assertEquals("6", OrderTesting.order("JP900103").optString("status"));
        assertEquals("卖家缺货", OrderTesting.order("JP900103").optString("cancel_reason"));
    }
}
