package com.pelvolin.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.sell.GoodsTesting;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.HomeTesting;
import com.pelvolin.ui.common.util.JPParams;
import com.pelvolin.ui.login.gui.JPLoginActivity;
import com.pelvolin.ui.personalcenter.gui.JPUserActivity;
import com.pelvolin.ui.register.gui.InviteCodeActivity;
import com.pelvolin.ui.register.gui.JPRegisterActivity;
import com.pelvolin.ui.register.gui.JPUserRegisterActivity;
import com.pelvolin.util.UserPrefs;

import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Signing up as a new user from the program's start: the personal center's login, its register
 * link and the registration screen, which sends a code to the number and registers with it; the
 * new account is then logged in. Then the invite code screen, which checks the code with the
 * server and hands it to the registration, and the registration's checks.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterScreensTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    private Activity host;

    @Before
    public void signedOut() throws Exception {
        NetEngine.init(new JPParams());
        UserPrefs.getInstance(AppEngine.getApplication()).clearUserInfo();
        JPAPP.isLogin = false;
        JPAPP.uid = "";
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    @SuppressWarnings("unchecked")
    private static String sentCode(String mobile) throws Exception {
        return ((Map<String, String>) ShopServerRule.server().state.get("account.codes")).get(mobile);
    }

    @Test
    public void aNewUserSignsUpFromTheLoginScreenAndIsLoggedIn() throws Exception {
        JPUserActivity center = AccountTesting.center();
        GoodsTesting.tap(center.findViewById(R.id.jp_user_login));
        JPLoginActivity choice = GoodsTesting.next(center, JPLoginActivity.class);
        click(choice, R.id.mUserAgreementIconRl);
        GoodsTesting.tap(choice.findViewById(R.id.login_register));
        JPRegisterActivity signUp = GoodsTesting.next(choice, JPRegisterActivity.class);
        GoodsTesting.tap(signUp.findViewById(R.id.register_btn));

        final JPUserRegisterActivity register = GoodsTesting.next(signUp, JPUserRegisterActivity.class);
        assertEquals(View.GONE, register.findViewById(R.id.register_invite_code).getVisibility());
        type(register, R.id.register_input_mobile, "13900000011");
        click(register, R.id.register_get_code);
        ShopServerRule.waitFor(() -> sentCode("13900000011") != null);
        type(register, R.id.register_input_code, sentCode("13900000011"));
        type(register, R.id.register_input_pwd, "secret1");
        click(register, R.id.register_submit);
        ShopServerRule.waitFor(() -> register.isFinishing());

        assertTrue(JPAPP.isLogin);
        assertEquals("13900000011", UserPrefs.getInstance(register).getMobile());
        assertEquals("13900000011", ShopServerRule.server().userById(JPAPP.uid).optString("mobile"));
    }

    @Test
    public void theInviteCodeIsAskedForCheckedAndHandedToTheRegistration() throws Exception {
        InviteCodeActivity.startInviteCodeActivity(host, false, null);
        final InviteCodeActivity invite = ShopServerRule.next(host, InviteCodeActivity.class);
        click(invite, R.id.invite_code_next_btn);
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());

        type(invite, R.id.invite_code_edit, "nosuch");
        click(invite, R.id.invite_code_next_btn);
        ShopServerRule.waitFor(() -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(invite).getNextStartedActivity());

        type(invite, R.id.invite_code_edit, "864nao");
        click(invite, R.id.invite_code_next_btn);
        ShopServerRule.waitFor(() -> shadowOf(invite).peekNextStartedActivity() != null);
        JPUserRegisterActivity register = ShopServerRule.next(invite, JPUserRegisterActivity.class);
        TextView shownInvite = (TextView) register.findViewById(R.id.register_invite_code);
        assertEquals(View.VISIBLE, shownInvite.getVisibility());
        assertTrue(shownInvite.getText().toString().contains("864nao"));

        HomeTesting.withText(invite.findViewById(R.id.mTitleBar), "已有账号？登录").performClick();
        ShopServerRule.next(invite, JPLoginActivity.class);
        assertTrue(invite.isFinishing());
    }

    @Test
    public void registrationNeedsANumberItsSentCodeAndASixCharacterPassword() throws Exception {
        JPUserRegisterActivity.startUserRegisterAct(host, false, null);
        final JPUserRegisterActivity register = ShopServerRule.next(host, JPUserRegisterActivity.class);
        assertEquals(View.GONE, register.findViewById(R.id.register_invite_code).getVisibility());

        click(register, R.id.register_submit);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(register, R.id.register_input_mobile, "13900000012");
        click(register, R.id.register_submit);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.register_input_code, "123");
        type(register, R.id.register_input_pwd, "12345");
        click(register, R.id.register_submit);
        assertEquals("密码至少6位", ShadowToast.getTextOfLatestToast());

        type(register, R.id.register_input_pwd, "123456");
        click(register, R.id.register_submit);
        ShopServerRule.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(JPAPP.isLogin);
        assertFalse(register.isFinishing());
    }
}
