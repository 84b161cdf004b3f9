package com.pelvolin.sell.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.sell.GoodsTesting;
import com.pelvolin.sell.coupon.gui.ActivationCouponActivity;
import com.pelvolin.sell.coupon.gui.JPCouponActivity;
import com.pelvolin.sell.coupon.gui.UseCouponActivity;
import com.pelvolin.sell.shoppingbag.gui.JPNewShoppingBagActivity;
import com.pelvolin.sell.shoppingbag.manager.JPShoppingBagActivityPresent;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.util.JPParams;
import com.pelvolin.ui.goodslist.gui.main.JPMainActivity;
import com.pelvolin.ui.orderpay.gui.PTOrderConfirmActivity;
import com.pelvolin.ui.personalcenter.gui.JPUserActivity;
import com.pelvolin.ui.shoppingcart.net.AddToShoppingBagNet;
import com.pelvolin.view.EntryView;

import java.util.ArrayList;
import java.util.List;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * From the program's start: the user's coupons, opened from the personal center's row, take the
 * coupon of a code activated from their title; a wrong or empty code activates nothing; a coupon
 * chosen for the bag from its coupon row lowers the bag's total and the confirmed order's.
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
        AddToShoppingBagNet.getAddToShoppingBagNet("1001", "100101", 2).toBlocking().first();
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

        // the order confirm page takes the chosen coupon off the order
        Thread.sleep(600); // the app drops a tap that follows another within 500 ms, on any view
        bag.findViewById(R.id.jp_shoppingbag_bottom_gopay).performClick();
        final List<Intent> started = new ArrayList<Intent>();
        ShopServerRule.waitFor(() -> {
            for (Intent next = shadowOf(bag).getNextStartedActivity(); next != null; next = shadowOf(bag).getNextStartedActivity()) {
                started.add(next);
            }
            return !started.isEmpty();
        });
        final PTOrderConfirmActivity confirm = Robolectric.buildActivity(PTOrderConfirmActivity.class, started.get(0)).setup().get();
        ShopServerRule.waitFor(() -> "¥64.80".equals(text(confirm, R.id.jp_orderconfirm_realprice)));
        assertEquals("-¥5.00", text(confirm, R.id.tv_discount));
    }

    /** The personal center's row of the given title. */
    private static View row(JPUserActivity center, String title) {
        ViewGroup rows = (ViewGroup) center.findViewById(R.id.jp_user_ll_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView titleView = (TextView) rows.getChildAt(i).findViewById(R.id.jp_user_persoal_title);
            if (titleView != null && title.equals(titleView.getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void myCouponsFromThePersonalCenterTakeAnActivatedCode() throws Exception {
        JPMainActivity main = GoodsTesting.main();
        GoodsTesting.tap(((EntryView) main.findViewById(R.id.user_favor_entry)).personLy);
        final JPUserActivity center = GoodsTesting.next(main, JPUserActivity.class);
        ShopServerRule.waitFor(() -> row(center, "我的优惠券") != null);
        row(center, "我的优惠券").findViewById(R.id.jp_user_item_root).performClick();
        final JPCouponActivity page = GoodsTesting.next(center, JPCouponActivity.class);
        final ListView list = (ListView) page.findViewById(com.pelvolin.im.R.id.jp_list);
        ShopServerRule.waitFor(() -> coupons(list) != null && coupons(list).getCount() == 2);
        assertEquals("¥5.00", ((TextView) coupons(list).getView(0, null, list).findViewById(R.id.coupon_money)).getText().toString());

        GoodsTesting.tap(page.findViewById(R.id.jp_title_right_text));
        ActivationCouponActivity activation = GoodsTesting.next(page, ActivationCouponActivity.class);
        ((EditText) activation.findViewById(R.id.activation_coupon_edit)).setText("NEWUSER10");
        activation.findViewById(R.id.activation_coupon_text).performClick();
        ShopServerRule.waitFor(activation::isFinishing);
        assertEquals("激活成功，优惠券已放入您的账户", ShadowToast.getTextOfLatestToast());
        // the list reloads with the coupon the code gave
        ShopServerRule.waitFor(() -> coupons(list).getCount() == 3);
    }

    @Test
    public void aWrongOrEmptyCodeActivatesNothing() throws Exception {
        Controller.startActivity("com.pelvolin.sell.coupon.gui.JPCouponActivity");
        Intent open = shadowOf(AppEngine.getApplication()).getNextStartedActivity();
        JPCouponActivity page = Robolectric.buildActivity(JPCouponActivity.class, open).setup().get();
        GoodsTesting.tap(page.findViewById(R.id.jp_title_right_text));
        ActivationCouponActivity activation = GoodsTesting.next(page, ActivationCouponActivity.class);
        TextView ok = (TextView) activation.findViewById(R.id.activation_coupon_text);
        assertFalse(ok.isEnabled());

        ((EditText) activation.findViewById(R.id.activation_coupon_edit)).setText("NOSUCHCODE");
        ok.performClick();
        ShopServerRule.waitFor(() -> "激活码无效，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activation.isFinishing());
        assertNull(ShopServerRule.server().state.get("activated/10001"));
    }

    private static ListAdapter coupons(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }
}
