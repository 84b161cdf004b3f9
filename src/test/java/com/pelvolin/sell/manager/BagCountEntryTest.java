package com.pelvolin.sell.manager;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.pelvolin.net.core.NetEngine;
import com.pelvolin.sell.GoodsTesting;
import com.pelvolin.sell.JPTemaiDetailActivity;
import com.pelvolin.sell.bean.JPShoppingBag;
import com.pelvolin.sell.shoppingbag.gui.JPNewShoppingBagActivity;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.util.JPParams;
import com.pelvolin.ui.goodslist.gui.main.JPMainActivity;
import com.pelvolin.ui.shoppingcart.manager.ShoppingBagManager;
import com.pelvolin.ui.shoppingcart.net.ShoppingBagListNet;
import com.pelvolin.ui.sku.view.SkuLayout;
import com.pelvolin.view.EntryView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * From the program's start: a goods of the main screen's list, its colour and size chosen, goes
 * into the bag from its page's bottom bar; the main screen's bag entry shows the count the server's
 * bag holds and opens the bag.
 */
@RunWith(RobolectricTestRunner.class)
public class BagCountEntryTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Before
    public void setUp() throws Exception {
        NetEngine.init(new JPParams());
        ShopServerRule.server().state.remove("bag/10001");
        ShopServerRule.login("alice");
        ShoppingBagManager.getInstance().reset();
    }

    @Test
    public void goodsAddedFromTheirPageShowAsTheMainScreensBagCount() throws Exception {
        JPMainActivity main = GoodsTesting.main();
        final EntryView entry = (EntryView) main.findViewById(R.id.user_favor_entry);
        assertEquals(View.GONE, entry.shoppingbagNum.getVisibility());

        final JPTemaiDetailActivity goods = GoodsTesting.openGoods(main, "1001");
        final SkuLayout sku = (SkuLayout) goods.findViewById(R.id.vs_sku);
        ShopServerRule.waitFor(() -> sku.getVisibility() == View.VISIBLE);
        ((ViewGroup) sku.getChildAt(1)).findViewWithTag("白色").performClick();
        ((ViewGroup) sku.getChildAt(3)).findViewWithTag("M").performClick();
        GoodsTesting.tap(goods.findViewById(R.id.temai_detail_goodsStatus));

        ShopServerRule.waitFor(() -> entry.shoppingbagNum.getVisibility() == View.VISIBLE);
        JPShoppingBag bag = (JPShoppingBag) ShoppingBagListNet.getShoppingBagListNet("", "", "", "", "0").toBlocking().first().get("data");
        assertEquals(String.valueOf(bag.getCart_sku()), entry.shoppingbagNum.getText().toString());
        assertEquals("1001", bag.getActivity_goods().get(0).getCart_goods().get(0).getGoods_id());

        GoodsTesting.tap(entry.shoppingbagLy);
        GoodsTesting.next(main, JPNewShoppingBagActivity.class);
    }
}
