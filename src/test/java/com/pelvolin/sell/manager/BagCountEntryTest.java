package com.pelvolin.sell.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.sell.shoppingbag.gui.JPNewShoppingBagActivity;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.common.util.JPParams;
import com.pelvolin.ui.shoppingcart.manager.ShoppingBagManager;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.view.EntryView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Goods put in the bag, as the goods page puts them, show at once as the count on a page's bag
 * entry, and the entry opens the bag.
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
        ConfigPrefs.getInstance(AppEngine.getApplication()).setCart(1);
    }

    @Test
    public void addedGoodsShowAsTheBagEntrysCount() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        final EntryView entry = new EntryView(page);
        EntryShopingBagManager manager = new EntryShopingBagManager(page, entry);
        manager.registerReceiver();
        assertEquals(View.GONE, entry.getVisibility());

        final int[] code = new int[1];
        ShoppingBagManager.getInstance().addToShopingBag("1002", "1002", 2).subscribe(mapBean -> code[0] = Integer.parseInt(mapBean.getCode()));
        ShopServerRule.waitFor(() -> entry.getVisibility() == View.VISIBLE);
        assertEquals(1000, code[0]);
        assertEquals("2", entry.shoppingbagNum.getText().toString());

        entry.shoppingbagLy.performClick();
        Intent open = shadowOf(AppEngine.getApplication()).getNextStartedActivity();
        assertEquals(JPNewShoppingBagActivity.class.getName(), open.getComponent().getClassName());
        manager.unregisterReceiver();
    }
}
