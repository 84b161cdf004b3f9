package com.pelvolin.sell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.sell.manager.JPPayManager;
import com.pelvolin.sell.manager.PayCompletedCallBack;
import com.pelvolin.sell.net.JPOrderConfirmNet;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.util.JPParams;
import com.pelvolin.ui.orderpay.bean.JPOrderConfirmBean;
import com.pelvolin.ui.shoppingcart.net.AddToShoppingBagNet;
import com.pelvolin.util.SellApiPrefs;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Paying an order made from the bag: the confirm preview and the new order come from the server,
 * the Alipay stand-in leaves the payment unmade, and the result page says the order is unpaid,
 * as the server still holds it.
 */
@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    private static final String CONTENT = "{\"coupon_code\":\"\",\"cancel_coupon\":\"0\"}";

    @Before
    public void setUp() throws Exception {
        NetEngine.init(new JPParams());
        ShopServerRule.server().state.remove("bag/10001");
        ShopServerRule.server().userById("10001").put("addresses", new JSONArray().put(new JSONObject().put("id", "a1").put("username", "alice").put("mobile", "13800000001")
                .put("province", "北京市").put("city", "北京市").put("town", "东城区").put("addr", "一号路").put("default", "1")));
        ShopServerRule.login("alice");
    }

    @Test
    public void theOrderStaysUnpaidAndTheResultPageSaysSo() throws Exception {
        AddToShoppingBagNet.getAddToShoppingBagNet("1003", "1003", 2).toBlocking().first();
        MapBean preview = JPOrderConfirmNet.requestPTOrderConfirmData("", "", CONTENT, "");
        JPOrderConfirmBean bean = (JPOrderConfirmBean) preview.get("data");
        assertEquals("a1", bean.getSelectedId());
        assertEquals("19.80", bean.getReal_price());
        assertEquals("6", bean.getPay_way_list().get(0).getType());

        MapBean order = JPOrderConfirmNet.requestPTCreateOrder("alice", "a1", "6", "[]", CONTENT, "", 0, "", "", 0, 1, "");
        assertEquals("1000", order.getCode());
        final String orderNo = order.getString("order_no");
        SellApiPrefs.getInstance(AppEngine.getApplication()).setPayType(order.getString("pay_type"));

        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        JPPayManager.requestAlipay(order.getString("pay_string"), host, new PayCompletedCallBack(host, orderNo, order.getString("pay_no")));
        final Intent[] next = new Intent[1];
        ShopServerRule.waitFor(() -> (next[0] = shadowOf(host).getNextStartedActivity()) != null);
        assertEquals(JPPayResultActivity_New.class.getName(), next[0].getComponent().getClassName());
        assertEquals("CANCEL", next[0].getStringExtra("client_pay_code"));
        assertTrue(host.isFinishing());

        final Activity result = Robolectric.buildActivity(JPPayResultActivity_New.class, next[0]).setup().get();
        final TextView text = (TextView) result.findViewById(R.id.pay_result_text);
        ShopServerRule.waitFor(() -> text.getText().toString().startsWith("订单未支付"));
        assertEquals("1", findOrder(orderNo).optString("status"));
    }

    @Test
    public void anOrderNeedsAnAddressOfTheBuyer() {
        AddToShoppingBagNet.getAddToShoppingBagNet("1003", "1003", 1).toBlocking().first();
        MapBean order = JPOrderConfirmNet.requestPTCreateOrder("alice", "elsewhere", "6", "[]", CONTENT, "", 0, "", "", 0, 1, "");
        assertEquals("41017", order.getCode());
    }

    @SuppressWarnings("unchecked")
    private static JSONObject findOrder(String orderNo) throws Exception {
        for (JSONObject order : (List<JSONObject>) ShopServerRule.server().state.get("orders")) {
            if (orderNo.equals(order.optString("order_no"))) {
                return order;
            }
        }
        throw new AssertionError("no order " + orderNo);
    }
}
