package com.pelvolin.sell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.sell.net.JPOrderConfirmNet;
import com.pelvolin.sell.shoppingbag.gui.JPNewShoppingBagActivity;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.util.JPParams;
import com.pelvolin.ui.order.gui.OrderDetailActivity;
import com.pelvolin.ui.shoppingcart.net.AddToShoppingBagNet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Paying from the quick pay of the bag opened from the main screen: the order is made on the
 * server, the pay check page opens, the Alipay stand-in leaves the payment unmade, the result page
 * says the order is unpaid, as the server still holds it, and leaving the check page shows the
 * order; an order needs one of the buyer's addresses.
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

    @After
    public void tearDown() throws Exception {
        ShopServerRule.server().userById("10001").remove("addresses");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theQuickPayMakesAnOrderThatStaysUnpaid() throws Exception {
        AddToShoppingBagNet.getAddToShoppingBagNet("1003", "100301", 2).toBlocking().first();
        final JPNewShoppingBagActivity bag = BagTesting.openBagFromMain();
        ShopServerRule.waitFor(() -> "¥19.80 ".equals(text(bag, R.id.jp_shoppingbag_totalPrice)));
        bag.findViewById(R.id.jp_shoppingbag_bottom_gopay).performClick();
        ShopServerRule.waitFor(() -> bag.findViewById(R.id.payButton) != null && bag.findViewById(R.id.payButton).isShown());

        bag.findViewById(R.id.payButton).performClick();
        final Map<String, Intent> started = new HashMap<String, Intent>();
        ShopServerRule.waitFor(() -> {
            for (Intent next = shadowOf(bag).getNextStartedActivity(); next != null; next = shadowOf(bag).getNextStartedActivity()) {
                started.put(next.getComponent().getClassName(), next);
            }
            return started.containsKey(JPPayResultActivity_New.class.getName());
        });
        final Activity result = Robolectric.buildActivity(JPPayResultActivity_New.class, started.get(JPPayResultActivity_New.class.getName())).setup().get();
        ShopServerRule.waitFor(() -> text(result, R.id.pay_result_text).startsWith("订单未支付"));
        JSONObject order = orders().get(orders().size() - 1);
        assertEquals("1", order.optString("status"));
        assertEquals("19.80", order.optString("pay_amount"));

        Activity check = Robolectric.buildActivity(JPPayInterimPageActivity.class, started.get(JPPayInterimPageActivity.class.getName())).setup().get();
        assertEquals("支付确认", text(check, R.id.jp_title_text));
        check.onBackPressed();
        Intent detail = shadowOf(check).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(order.optString("order_no"), detail.getStringExtra("content"));
    }

    @Test
    public void anOrderNeedsAnAddressOfTheBuyer() {
        AddToShoppingBagNet.getAddToShoppingBagNet("1003", "100301", 1).toBlocking().first();
        MapBean order = JPOrderConfirmNet.requestPTCreateOrder("alice", "elsewhere", "6", "[]", CONTENT, "", 0, "", "", 0, 1, "");
        assertEquals("41017", order.getCode());
    }

    @SuppressWarnings("unchecked")
    private static List<JSONObject> orders() throws Exception {
        return (List<JSONObject>) ShopServerRule.server().state.get("orders");
    }
}
