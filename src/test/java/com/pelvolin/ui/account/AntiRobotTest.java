package com.pelvolin.ui.account;

import static com.pelvolin.testing.ShopServerRule.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.pelvolin.net.core.NetEngine;
import com.pelvolin.sell.GoodsTesting;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.JPAntiRobotActivity;
import com.pelvolin.ui.JPSignActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.util.JPParams;
import com.pelvolin.ui.goodslist.gui.main.JPMainActivity;
import com.pelvolin.ui.register.gui.JPUserRegisterPhoneActivity;
import com.pelvolin.ui.register.gui.JPUserRegisterValidateActivity;

import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The anti-robot check where the code asks for it: the daily sign-in of an account with no number
 * is sent to it, and the number bound there proves the user.
 */
@RunWith(RobolectricTestRunner.class)
public class AntiRobotTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    private JSONObject bob;
    private String mobile;

    @After
    public void putBack() throws Exception {
        bob.put("mobile", mobile);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aSignInWithoutANumberAsksForOneAndTheNumberIsBound() throws Exception {
        bob = ShopServerRule.server().userById("10002");
        mobile = bob.getString("mobile");
        bob.put("mobile", "");
        ShopServerRule.login("bob");
        NetEngine.init(new JPParams());
        JPMainActivity main = GoodsTesting.main();
        Thread.sleep(850); // the app drops a tap that follows another within 500-800 ms
        main.findViewById(R.id.jp_title_rightLy).performClick();
        final JPSignActivity sign = next(main, JPSignActivity.class);
        ShopServerRule.waitFor(() -> ((TextView) sign.findViewById(R.id.score_all)).getText().toString().startsWith("我的积分"));
        Thread.sleep(850);
        sign.findViewById(R.id.sign_btn_layout).performClick();
        ShopServerRule.waitFor(() -> shadowOf(sign).peekNextStartedActivity() != null);

        final JPAntiRobotActivity robot = next(sign, JPAntiRobotActivity.class);
        robot.findViewById(R.id.author_mobile_rl).performClick();
        ShopServerRule.waitFor(() -> shadowOf(robot).peekNextStartedActivity() != null);
        final JPUserRegisterPhoneActivity phone = next(robot, JPUserRegisterPhoneActivity.class);
        ((EditText) phone.findViewById(R.id.register_input_mobile)).setText(mobile);
        phone.findViewById(R.id.register_next).performClick();
        ShopServerRule.waitFor(() -> shadowOf(phone).peekNextStartedActivity() != null);
        final JPUserRegisterValidateActivity code = next(phone, JPUserRegisterValidateActivity.class);
        ((EditText) code.findViewById(R.id.register_input_code)).setText(
                ((Map<String, String>) ShopServerRule.server().state.get("account.codes")).get(mobile));
        code.findViewById(R.id.register_submit).performClick();
        ShopServerRule.waitFor(() -> code.isFinishing());
        assertEquals(mobile, bob.getString("mobile"));
    }
}
