package com.pelvolin.ui.orderpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvolin.net.core.NetEngine;
import com.pelvolin.sell.BagTesting;
import com.pelvolin.sell.JPPayInterimPageActivity;
import com.pelvolin.sell.JPPayResultActivity_New;
import com.pelvolin.sell.shoppingbag.gui.JPNewShoppingBagActivity;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.JPMallDeliverAddressActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.util.JPParams;
import com.pelvolin.ui.orderpay.gui.PTOrderConfirmActivity;
import com.pelvolin.ui.shoppingcart.net.AddToShoppingBagNet;

import java.util.ArrayList;
import java.util.List;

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
 * Checking out the bag opened from the main screen: the quick pay panel opens on the buyer's
 * default address, its goods row leads to the order confirm page, and paying there makes the order
 * on the server from the bag's goods and goes on to the pay pages. A buyer without an address adds
 * the first one from the confirm page, which then shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderConfirmScreenTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Before
    public void setUp() throws Exception {
        NetEngine.init(new JPParams());
        ShopServerRule.server().state.remove("bag/10001");
        ShopServerRule.server().userById("10001").put("addresses", new JSONArray().put(new JSONObject().put("id", "a1").put("username", "alice").put("mobile", "13800000001")
                .put("province", "北京市").put("city", "北京市").put("town", "东城区").put("addr", "一号路").put("default", "1")));
        ShopServerRule.login("alice");
        AddToShoppingBagNet.getAddToShoppingBagNet("1003", "100301", 3).toBlocking().first();
    }

    @After
    public void tearDown() throws Exception {
        ShopServerRule.server().userById("10001").remove("addresses");
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theConfirmPageMakesTheOrderFromTheBag() throws Exception {
        JSONObject box = ShopServerRule.server().catalogue.getJSONObject("goods_detail").getJSONObject("1003").getJSONArray("skus").getJSONObject(0);
        int stock = box.getInt("stock");
        final JPNewShoppingBagActivity bag = BagTesting.openBagFromMain();
        ShopServerRule.waitFor(() -> "¥29.70 ".equals(text(bag, R.id.jp_shoppingbag_totalPrice)));

        bag.findViewById(R.id.jp_shoppingbag_bottom_gopay).performClick();
        ShopServerRule.waitFor(() -> bag.findViewById(R.id.userNameTextView) != null && "alice".equals(text(bag, R.id.userNameTextView)));
        assertEquals("¥29.70", text(bag, R.id.orderAmountTextView));
        bag.findViewById(R.id.row3).performClick();
        Intent confirm = shadowOf(bag).getNextStartedActivity();
        assertEquals(PTOrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());

        final PTOrderConfirmActivity page = Robolectric.buildActivity(PTOrderConfirmActivity.class, confirm).setup().get();
        ShopServerRule.waitFor(() -> "¥29.70".equals(text(page, R.id.jp_orderconfirm_realprice)));
        assertEquals("alice", text(page, R.id.orderconfirm_address_name));
        assertEquals("(共3件)", text(page, R.id.jp_orderconfirm_tv_goods_num));

        page.findViewById(R.id.jp_orderconfirm_gopay).performClick();
        final List<String> started = new ArrayList<String>();
        ShopServerRule.waitFor(() -> {
            for (Intent next = shadowOf(page).getNextStartedActivity(); next != null; next = shadowOf(page).getNextStartedActivity()) {
                started.add(next.getComponent().getClassName());
            }
            return started.contains(JPPayResultActivity_New.class.getName());
        });
        assertTrue(started.toString(), started.contains(JPPayInterimPageActivity.class.getName()));
        JSONObject order = orders().get(orders().size() - 1);
        assertEquals("29.70", order.optString("pay_amount"));
        assertEquals("1003", order.getJSONArray("goods").getJSONObject(0).optString("goods_id"));
        assertEquals(stock - 3, box.getInt("stock"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aFirstAddressAddedFromTheConfirmPageShowsThere() throws Exception {
        ShopServerRule.server().userById("10001").remove("addresses");
        final JPNewShoppingBagActivity bag = BagTesting.openBagFromMain();
        ShopServerRule.waitFor(() -> "¥29.70 ".equals(text(bag, R.id.jp_shoppingbag_totalPrice)));
        bag.findViewById(R.id.jp_shoppingbag_bottom_gopay).performClick();
        ShopServerRule.waitFor(() -> shadowOf(bag).peekNextStartedActivity() != null);
        final PTOrderConfirmActivity page = ShopServerRule.next(bag, PTOrderConfirmActivity.class);
        ShopServerRule.waitFor(() -> "¥29.70".equals(text(page, R.id.jp_orderconfirm_realprice)));

        page.findViewById(R.id.orderconfirm_detail).performClick();
        Intent add = shadowOf(page).peekNextStartedActivity();
        JPMallDeliverAddressActivity address = ShopServerRule.next(page, JPMallDeliverAddressActivity.class);
        ((EditText) address.findViewById(R.id.deliver_name)).setText("张三");
        ((EditText) address.findViewById(R.id.deliver_mobile)).setText("13800000009");
        ((EditText) address.findViewById(R.id.deliver_province)).setText("浙江");
        ((EditText) address.findViewById(R.id.deliver_addr)).setText("文三路1号");
        address.findViewById(R.id.deliver_save).performClick();
        ShopServerRule.waitFor(address::isFinishing);
        shadowOf(page).receiveResult(add, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        ShopServerRule.waitFor(() -> "张三".equals(text(page, R.id.orderconfirm_address_name)));
    }

    @SuppressWarnings("unchecked")
    private static List<JSONObject> orders() throws Exception {
        return (List<JSONObject>) ShopServerRule.server().state.get("orders");
    }
}
