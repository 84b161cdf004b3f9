package com.pelvolin.sell.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.sell.coupon.gui.ActivationCouponActivity;
import com.pelvolin.sell.coupon.gui.JPCouponActivity;
import com.pelvolin.sell.coupon.gui.UseCouponActivity;
import com.pelvolin.sell.shoppingbag.gui.JPNewShoppingBagActivity;
import com.pelvolin.sell.shoppingbag.manager.JPShoppingBagActivityPresent;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.util.JPParams;
import com.pelvolin.ui.shoppingcart.net.AddToShoppingBagNet;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The user's coupons as the app's coupon link opens them, with the way to activate a code, and
 * choosing a coupon for the bag from its coupon row, which lowers the bag's total.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponScreensTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Before
    public void setUp() throws Exception {
        NetEngine.init(new JPParams());
        for (String key : new String[]{"bag/10001", "coupons/10001", "activated/10001"}) {
            ShopServerRule.server().state.remove(key);
        }
        ShopServerRule.server().userById("10001").remove("addresses");
        ShopServerRule.login("alice");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aCouponChosenForTheBagLowersItsTotal() throws Exception {
        AddToShoppingBagNet.getAddToShoppingBagNet("1001", "1001", 2).toBlocking().first();
        JPShoppingBagActivityPresent.startShoppingBagAct(false);
        Intent open = shadowOf(AppEngine.getApplication()).getNextStartedActivity();
        final JPNewShoppingBagActivity bag = Robolectric.buildActivity(JPNewShoppingBagActivity.class, open).setup().get();
        ShopServerRule.waitFor(() -> "¥69.80 ".equals(text(bag, R.id.jp_shoppingbag_totalPrice)));

        bag.findViewById(R.id.jp_shoppingbag_coupon).performClick();
        Intent choose = shadowOf(bag).getNextStartedActivity();
        assertEquals(UseCouponActivity.class.getName(), choose.getComponent().getClassName());
        final UseCouponActivity coupons = Robolectric.buildActivity(UseCouponActivity.class, choose).setup().get();
        final ListView list = (ListView) coupons.findViewById(R.id.mListView);
        ShopServerRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.coupon_item).performClick();
        assertTrue(coupons.isFinishing());

        ShopServerRule.waitFor(() -> "¥64.80 ".equals(text(bag, R.id.jp_shoppingbag_totalPrice)));
        assertEquals("- ¥5.00", text(bag, R.id.couponPriceView));
    }

    @Test
    public void myCouponsListTheUsersCouponsAndLeadToActivation() throws Exception {
        Controller.startActivity("com.pelvolin.sell.coupon.gui.JPCouponActivity");
        Intent open = shadowOf(AppEngine.getApplication()).getNextStartedActivity();
        final JPCouponActivity page = Robolectric.buildActivity(JPCouponActivity.class, open).setup().get();
        final ListView list = (ListView) page.findViewById(com.pelvolin.im.R.id.jp_list);
        ShopServerRule.waitFor(() -> coupons(list) != null && coupons(list).getCount() == 2);
        View first = coupons(list).getView(0, null, list);
        assertEquals("¥5.00", ((TextView) first.findViewById(R.id.coupon_money)).getText().toString());

        page.findViewById(R.id.jp_title_right_text).performClick();
        assertEquals(ActivationCouponActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    private static ListAdapter coupons(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }
}
