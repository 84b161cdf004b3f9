package com.pelvolin.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.util.JPParams;
import com.pelvolin.ui.fixaccount.gui.JPUserModifyPasswordActivity;
import com.pelvolin.ui.register.gui.JPUserRegisterPhoneActivity;
import com.pelvolin.ui.register.gui.JPUserRegisterValidateActivity;
import com.pelvolin.util.UserPrefs;

import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Finding a forgotten password as the quick login's "find password" starts it: the number, the
 * code sent to it, then the new password; a wrong code keeps the user on the code page.
 */
@RunWith(RobolectricTestRunner.class)
public class RecoveryScreensTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    private Activity host;
    private JSONObject bob;

    @Before
    public void signedOut() throws Exception {
        NetEngine.init(new JPParams());
        UserPrefs.getInstance(AppEngine.getApplication()).clearUserInfo();
        JPAPP.isLogin = false;
        bob = ShopServerRule.server().userById("10002");
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void putBack() {
        bob.remove("password_changed");
    }

    private static <T extends Activity> T opened(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private JPUserRegisterValidateActivity codePage() throws Exception {
        JPUserRegisterPhoneActivity.startUserRegisterPhoneAct(host, 1);
        final JPUserRegisterPhoneActivity phone = opened(host, JPUserRegisterPhoneActivity.class);
        ((EditText) phone.findViewById(R.id.register_input_mobile)).setText("13800000002");
        phone.findViewById(R.id.register_next).performClick();
        ShopServerRule.waitFor(() -> shadowOf(phone).peekNextStartedActivity() != null);
        return opened(phone, JPUserRegisterValidateActivity.class);
    }

    @SuppressWarnings("unchecked")
    private static String sentCode() throws Exception {
        return ((Map<String, String>) ShopServerRule.server().state.get("account.codes")).get("13800000002");
    }

    @Test
    public void aForgottenPasswordIsReplacedWithTheCodeSentToTheNumber() throws Exception {
        final JPUserRegisterValidateActivity check = codePage();
        ((EditText) check.findViewById(R.id.register_input_code)).setText(sentCode());
        check.findViewById(R.id.register_submit).performClick();
        ShopServerRule.waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);

        final JPUserModifyPasswordActivity password = opened(check, JPUserModifyPasswordActivity.class);
        ((EditText) password.findViewById(R.id.password_new)).setText("another1");
        ((EditText) password.findViewById(R.id.password_confirm)).setText("another1");
        password.findViewById(R.id.password_submit).performClick();
        ShopServerRule.waitFor(() -> password.isFinishing());
        assertTrue(bob.optBoolean("password_changed"));
    }

    @Test
    public void aWrongCodeKeepsTheUserOnTheCodePage() throws Exception {
        final JPUserRegisterValidateActivity check = codePage();
        check.findViewById(R.id.register_submit).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) check.findViewById(R.id.register_input_code)).setText("000000");
        check.findViewById(R.id.register_submit).performClick();
        ShopServerRule.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(check.isFinishing());
        assertEquals(null, shadowOf(check).getNextStartedActivity());
    }
}
