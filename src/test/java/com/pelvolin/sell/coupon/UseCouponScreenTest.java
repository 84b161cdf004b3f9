package com.pelvolin.sell.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.pelvolin.net.core.NetEngine;
import com.pelvolin.sell.bean.CouponBean;
import com.pelvolin.sell.coupon.gui.UseCouponActivity;
import com.pelvolin.sell.coupon.manager.CanUseActivityPresenter;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.util.JPParams;
import com.pelvolin.ui.shoppingcart.manager.ShoppingBagManager;
import com.pelvolin.ui.shoppingcart.net.AddToShoppingBagNet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rx.Subscription;

/**
 * Choosing a coupon for the bag: the page lists the coupons the bag's goods reach, and a tapped
 * one goes back to the bag, which then asks the server with its code.
 */
@RunWith(RobolectricTestRunner.class)
public class UseCouponScreenTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Before
    public void setUp() throws Exception {
        NetEngine.init(new JPParams());
        ShopServerRule.server().state.remove("bag/10001");
        ShopServerRule.server().state.remove("coupons/10001");
        ShopServerRule.login("alice");
        AddToShoppingBagNet.getAddToShoppingBagNet("1001", "1001", 2).toBlocking().first();
    }

    @Test
    public void aTappedCouponGoesBackToTheBag() throws Exception {
        final CouponBean[] chosen = new CouponBean[1];
        Subscription bus = ShoppingBagManager.getInstance().getShoppingBagEventBus().registerType(CouponBean.class)
                .subscribe(coupon -> chosen[0] = coupon);
        Activity bag = Robolectric.buildActivity(Activity.class).setup().get();
        CanUseActivityPresenter.startCouponActivity(bag, "");
        UseCouponActivity page = Robolectric.buildActivity(UseCouponActivity.class, shadowOf(bag).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) page.findViewById(R.id.mListView);
        ShopServerRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);

        list.getAdapter().getView(0, null, list).findViewById(R.id.coupon_item).performClick();
        assertTrue(page.isFinishing());
        assertEquals("10001-0", chosen[0].getCouponCode());
        bus.unsubscribe();
    }
}
