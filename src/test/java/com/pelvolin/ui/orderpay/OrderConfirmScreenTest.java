package com.pelvolin.ui.orderpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvolin.net.core.NetEngine;
import com.pelvolin.sell.BagTesting;
import com.pelvolin.sell.GoodsTesting;
import com.pelvolin.sell.JPPayInterimPageActivity;
import com.pelvolin.sell.JPPayResultActivity_New;
import com.pelvolin.sell.shoppingbag.gui.JPNewShoppingBagActivity;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.account.AccountTesting;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.util.JPParams;
import com.pelvolin.ui.moneybag.gui.ModifyRetrievePasswordActivity;
import com.pelvolin.ui.orderpay.gui.PTOrderConfirmActivity;
import com.pelvolin.ui.register.gui.JPUserRegisterValidateActivity;
import com.pelvolin.ui.shoppingcart.net.AddToShoppingBagNet;

import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowDialog;

/**
 * Checking out the bag opened from the main screen: the quick pay panel opens on the buyer's
 * default address, its goods row leads to the order confirm page, and paying there makes the order
 * on the server from the bag's goods and goes on to the pay pages. The wallet's balance pays an
 * order once the buyer has set a pay password (after the code sent to its number) and gives it with
 * the code of the wallet's check; the pay result page then shows the order paid. A buyer without an
 * address adds the first one from the confirm page, which then shows it.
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
        for (String key : new String[]{"addresses", "balance", "pay_password", "trades"}) {
            ShopServerRule.server().userById("10001").remove(key);
        }
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The confirm page of the bag's goods, by the quick pay panel of the bag opened from the main screen. */
    private static PTOrderConfirmActivity confirmPage() throws Exception {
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
        return page;
    }

    @Test
    public void theConfirmPageMakesTheOrderFromTheBag() throws Exception {
        JSONObject box = ShopServerRule.server().catalogue.getJSONObject("goods_detail").getJSONObject("1003").getJSONArray("skus").getJSONObject(0);
        int stock = box.getInt("stock");
        final PTOrderConfirmActivity page = confirmPage();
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

    @SuppressWarnings("unchecked")
    @Test
    public void theWalletBalancePaysTheOrderAfterThePayPasswordAndTheCodeSentToTheNumber() throws Exception {
        JSONObject alice = ShopServerRule.server().userById("10001").put("balance", 50.0);
        Map<String, String> codes = (Map<String, String>) ShopServerRule.server().state.get("account.codes");
        final PTOrderConfirmActivity page = confirmPage();
        // the wallet's part of the page is in before the user turns it on
        ShopServerRule.settle();
        page.findViewById(R.id.pay_purse_selected).performClick();

        // no pay password yet: the code page shows the number the server sent encrypted, then the password is set
        page.findViewById(R.id.jp_orderconfirm_gopay).performClick();
        ShopServerRule.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        final JPUserRegisterValidateActivity code = ShopServerRule.next(page, JPUserRegisterValidateActivity.class);
        assertEquals("13800000001", text(code, R.id.register_validate_mobile));
        ((EditText) code.findViewById(R.id.register_input_code)).setText(codes.get("13800000001"));
        code.findViewById(R.id.register_submit).performClick();
        ShopServerRule.waitFor(code::isFinishing);
        final ModifyRetrievePasswordActivity password = ShopServerRule.next(code, ModifyRetrievePasswordActivity.class);
        ((EditText) password.findViewById(R.id.pay_password_input)).setText("246810");
        ((EditText) password.findViewById(R.id.pay_password_again)).setText("246810");
        password.findViewById(R.id.pay_password_submit).performClick();
        ShopServerRule.waitFor(password::isFinishing);

        // the pay password (asked again when wrong), then the code of the wallet's risk check
        Dialog before = ShadowDialog.getLatestDialog();
        GoodsTesting.tap(page.findViewById(R.id.jp_orderconfirm_gopay));
        final Dialog right = answer(answer(before, "000000"), "246810");
        ShopServerRule.waitFor(() -> ShadowDialog.getLatestDialog() != right);
        assertEquals("验证码已发送至13800000001", text(ShadowDialog.getLatestDialog(), R.id.title));
        answer(right, codes.get("13800000001"));
        ShopServerRule.waitFor(page::isFinishing);
        final JPPayResultActivity_New result = ShopServerRule.next(page, JPPayResultActivity_New.class);
        ShopServerRule.waitFor(() -> "待发货".equals(text(result, R.id.pay_result_text)));
        JSONObject order = orders().get(orders().size() - 1);
        assertEquals("3", order.optString("status"));
        assertEquals("29.70", order.optString("purse_amount"));
        assertEquals(20.3, alice.getDouble("balance"), 0.001);
    }

    /** Types the text into the dialog shown after the given one and confirms it. */
    private static Dialog answer(final Dialog before, String text) throws Exception {
        ShopServerRule.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.content)).getChildAt(0)).setText(text);
        dialog.findViewById(R.id.positiveButton).performClick();
        return dialog;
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
        AccountTesting.addAddress(page, "13800000009");
        ShopServerRule.waitFor(() -> "张三".equals(text(page, R.id.orderconfirm_address_name)));
    }

    @SuppressWarnings("unchecked")
    private static List<JSONObject> orders() throws Exception {
        return (List<JSONObject>) ShopServerRule.server().state.get("orders");
    }
}
