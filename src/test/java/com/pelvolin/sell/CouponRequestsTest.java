package com.pelvolin.sell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.sell.bean.CouponBean;
import com.pelvolin.sell.coupon.net.ActivationCouponNet;
import com.pelvolin.sell.coupon.net.CanUseCouponNet;
import com.pelvolin.sell.coupon.net.MyCouponNet;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.common.util.JPParams;
import com.pelvolin.ui.shoppingcart.net.AddToShoppingBagNet;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The coupon requests of the coupon pages: activating a code once, a used or a wrong code, the
 * user's list, and the coupons the bag can use by their threshold.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponRequestsTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Before
    public void setUp() throws Exception {
        NetEngine.init(new JPParams());
        for (String key : new String[]{"bag/10002", "coupons/10002", "activated/10002"}) {
            ShopServerRule.server().state.remove(key);
        }
        ShopServerRule.login("bob");
    }

    private static JSONObject activate(String code) {
        MapBean reply = ActivationCouponNet.getActivationCouponNet(code, "0").toBlocking().first();
        assertEquals("1000", reply.getCode());
        return ((JSONObject) reply.get("data")).optJSONObject("data");
    }

    @Test
    public void aCodeGivesItsCouponOnce() {
        assertEquals("3", activate("newuser10").optString("status"));
        List<CouponBean> mine = (List<CouponBean>) MyCouponNet.getMyCouponNet("1", "10", "0", "").toBlocking().first().get("data");
        assertEquals(3, mine.size());
        boolean found = false;
        for (CouponBean coupon : mine) {
            found |= "新人10元券".equals(coupon.getCouponName()) && coupon.canUse;
        }
        assertTrue(found);

        assertEquals("2", activate("NEWUSER10").optString("status"));
        MapBean wrong = ActivationCouponNet.getActivationCouponNet("NOSUCHCODE", "0").toBlocking().first();
        assertEquals("2001", wrong.getCode());
        assertEquals("激活码无效，请重新输入", wrong.getMsg());
    }

    @Test
    public void theBagCanUseOnlyCouponsWhoseThresholdItReaches() {
        AddToShoppingBagNet.getAddToShoppingBagNet("1003", "100301", 1).toBlocking().first();
        List<CouponBean> small = (List<CouponBean>) CanUseCouponNet.getCanUseCouponNet().toBlocking().first().get("data");
        assertTrue(small.get(0).isAcitivtCoupon());
        assertTrue(small.get(1).isNUseCoupon());
        assertFalse(small.get(2).canUse);

        AddToShoppingBagNet.getAddToShoppingBagNet("1002", "100203", 1).toBlocking().first();
        List<CouponBean> big = (List<CouponBean>) CanUseCouponNet.getCanUseCouponNet().toBlocking().first().get("data");
        assertTrue(big.get(0).canUse);
        assertEquals("5.00", big.get(0).money);
    }
}
