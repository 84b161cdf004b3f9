package com.pelvolin.sell.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvolin.net.core.NetEngine;
import com.pelvolin.sell.coupon.gui.ActivationCouponActivity;
import com.pelvolin.sell.coupon.manager.ActivationCouponActivityPresenter;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.util.JPParams;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Activating a coupon code: the button waits for a code, a wrong code is refused with the
 * server's message, and a right one puts its coupon in the user's account and closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationCouponScreenTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Before
    public void setUp() throws Exception {
        NetEngine.init(new JPParams());
        ShopServerRule.server().state.remove("coupons/10001");
        ShopServerRule.server().state.remove("activated/10001");
        ShopServerRule.login("alice");
    }

    @Test
    public void aCodeActivatesOnceAndAWrongCodeIsRefused() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivationCouponActivityPresenter.startActivationActivity(host, false);
        final ActivationCouponActivity page = Robolectric.buildActivity(ActivationCouponActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        EditText code = (EditText) page.findViewById(R.id.activation_coupon_edit);
        TextView ok = (TextView) page.findViewById(R.id.activation_coupon_text);
        assertFalse(ok.isEnabled());

        code.setText("NOSUCHCODE");
        ok.performClick();
        ShopServerRule.waitFor(() -> "激活码无效，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());

        code.setText("NEWUSER10");
        ok.performClick();
        ShopServerRule.waitFor(page::isFinishing);
        assertEquals("激活成功，优惠券已放入您的账户", ShadowToast.getTextOfLatestToast());
        boolean found = false;
        for (JSONObject coupon : (List<JSONObject>) ShopServerRule.server().state.get("coupons/10001")) {
            found |= "新人10元券".equals(coupon.optString("coupon_name"));
        }
        assertTrue(found);
    }
}
