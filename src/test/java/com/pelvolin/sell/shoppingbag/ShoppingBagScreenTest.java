package com.pelvolin.sell.shoppingbag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.sell.BagTesting;
import com.pelvolin.sell.shoppingbag.gui.JPNewShoppingBagActivity;
import com.pelvolin.sell.shoppingbag.manager.JPShoppingBagActivityPresent;
import com.pelvolin.sell.shoppingbag.view.BrandCouponView;
import com.pelvolin.sell.shoppingbag.view.SellShoppingBagItemView;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.util.JPParams;
import com.pelvolin.ui.shoppingcart.net.AddToShoppingBagNet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The shopping bag, opened from the program's start by the main screen's bag entry: its goods and
 * totals from the server, a count raised from the line, and a line deleted after the prompt into
 * the recently removed goods; a line at its stock and a sold-out one; a brand's coupon picked up
 * from under its goods.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingBagScreenTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    private JPNewShoppingBagActivity bag;

    @Before
    public void setUp() throws Exception {
        NetEngine.init(new JPParams());
        ShopServerRule.server().state.remove("bag/10001");
        ShopServerRule.server().userById("10001").remove("addresses");
        ShopServerRule.login("alice");
        AddToShoppingBagNet.getAddToShoppingBagNet("1001", "100101", 2).toBlocking().first();
        AddToShoppingBagNet.getAddToShoppingBagNet("1002", "100203", 1).toBlocking().first();
    }

    /** As the bag entries of the app's pages open it. */
    private void open() {
        JPShoppingBagActivityPresent.startShoppingBagAct(false);
        Intent intent = shadowOf(AppEngine.getApplication()).getNextStartedActivity();
        bag = Robolectric.buildActivity(JPNewShoppingBagActivity.class, intent).setup().get();
    }

    private List<SellShoppingBagItemView> lines() {
        List<SellShoppingBagItemView> lines = new ArrayList<SellShoppingBagItemView>();
        LinearLayout list = (LinearLayout) bag.findViewById(R.id.mLinearLayout);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof SellShoppingBagItemView) {
                lines.add((SellShoppingBagItemView) list.getChildAt(i));
            }
        }
        return lines;
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theBagListsItsGoodsChangesACountAndDeletesALine() throws Exception {
        bag = BagTesting.openBagFromMain();
        ShopServerRule.waitFor(() -> lines().size() == 2);
        assertEquals("¥138.80 ", text(bag.getWindow().getDecorView(), R.id.jp_shoppingbag_totalPrice));
        assertEquals("纯棉T恤", text(lines().get(0), R.id.goodsTitle));

        lines().get(0).findViewById(R.id.goodsSkuUp).performClick();
        ShopServerRule.waitFor(() -> "3".equals(text(lines().get(0), R.id.goodsCount)));
        assertEquals("¥178.70 ", text(bag.getWindow().getDecorView(), R.id.jp_shoppingbag_totalPrice));

        lines().get(1).findViewById(R.id.deleteButton).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.positiveButton).performClick();
        // the deleted line moves down to the recently removed goods, where it can be put back
        ShopServerRule.waitFor(() -> "¥109.70 ".equals(text(bag.getWindow().getDecorView(), R.id.jp_shoppingbag_totalPrice)));
        assertEquals("帆布鞋", text(lines().get(1), R.id.goodsTitle));
        assertEquals(View.VISIBLE, lines().get(1).findViewById(R.id.stateButton).getVisibility());

        // below the activity's threshold the saving leaves the total's line
        assertEquals("(已省¥10.00)", text(bag.getWindow().getDecorView(), R.id.savePrice));
        lines().get(0).findViewById(R.id.goodsSkuDown).performClick();
        ShopServerRule.waitFor(() -> "2".equals(text(lines().get(0), R.id.goodsCount)));
        Thread.sleep(600); // the app drops a tap that follows another within 500 ms
        lines().get(0).findViewById(R.id.goodsSkuDown).performClick();
        ShopServerRule.waitFor(() -> "¥39.90 ".equals(text(bag.getWindow().getDecorView(), R.id.jp_shoppingbag_totalPrice)));
        assertEquals("", text(bag.getWindow().getDecorView(), R.id.savePrice));
    }

    /** A SKU as the catalogue's goods page data holds it. */
    private static JSONObject sku(String goodsId, int index) throws Exception {
        return ShopServerRule.server().catalogue.getJSONObject("goods_detail").getJSONObject(goodsId).getJSONArray("skus").getJSONObject(index);
    }

    @Test
    public void aLineAtItsStockCannotGrowAndASoldOutOneSaysSo() throws Exception {
        int teeStock = sku("1001", 0).getInt("stock");
        int shoeStock = sku("1002", 2).getInt("stock");
        try {
            sku("1001", 0).put("stock", 2);
            sku("1002", 2).put("stock", 0);
            open();
            ShopServerRule.waitFor(() -> lines().size() == 2);
            assertFalse(lines().get(0).findViewById(R.id.goodsSkuUp).isEnabled());
            assertEquals("仅剩2件", text(lines().get(0), R.id.goodsStatusText));
            assertEquals(View.GONE, lines().get(1).findViewById(R.id.countLayout).getVisibility());
            assertEquals("已售罄", text(lines().get(1), R.id.goodsStatusText));
        } finally {
            sku("1001", 0).put("stock", teeStock);
            sku("1002", 2).put("stock", shoeStock);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aBrandCouponIsPickedUpUnderItsGoods() throws Exception {
        ShopServerRule.server().state.remove("coupons/10001");
        open();
        ShopServerRule.waitFor(() -> lines().size() == 2);
        LinearLayout list = (LinearLayout) bag.findViewById(R.id.mLinearLayout);
        BrandCouponView brand = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof BrandCouponView) {
                brand = (BrandCouponView) list.getChildAt(i);
            }
        }
        brand.findViewById(R.id.mainLayout).performClick();
        final View button = bag.findViewById(R.id.brandCouponLayout).findViewById(R.id.stateButton);
        assertEquals("领取", ((Button) button).getText().toString());
        button.performClick();
        ShopServerRule.waitFor(() -> "已领取".equals(((Button) button).getText().toString()));
        boolean found = false;
        for (JSONObject coupon : (List<JSONObject>) ShopServerRule.server().state.get("coupons/10001")) {
            found |= "701".equals(coupon.optString("brand_coupon_id"));
        }
        assertTrue(found);
    }
}
