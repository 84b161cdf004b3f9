package com.pelvolin.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.push.PushTesting;
import com.pelvolin.sell.GoodsTesting;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.util.JPParams;
import com.pelvolin.ui.goodslist.gui.main.JPMainActivity;
import com.pelvolin.ui.login.gui.JPLoginActivity;
import com.pelvolin.ui.login.gui.JPSetLoginPwdActivity;
import com.pelvolin.ui.login.gui.JPUserLoginActivity;
import com.pelvolin.ui.personalcenter.gui.JPSettingActivity;
import com.pelvolin.ui.personalcenter.gui.JPUserActivity;
import com.pelvolin.ui.push.ui.PushTranslateActivity;
import com.pelvolin.util.UserPrefs;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

/**
 * Logging in as a signed-out user would: from the program's start, the main screen's entry to the
 * personal center (its own list shown) and its login button, through the login choice and its
 * dialog to the account tab, with a password; logging out from the settings. From the quick tab
 * with a code sent to a number that has no account yet, and leaving it before the code comes. Then the login form's checks: empty fields and a wrong password.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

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

    private static View shown(JPUserLoginActivity login, int id) {
        for (Fragment fragment : login.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible() && fragment.getView().findViewById(id) != null) {
                return fragment.getView().findViewById(id);
            }
        }
        throw new AssertionError("no shown fragment holds the view");
    }

    /** Types into a field of the shown tab; the field takes the focus first, as a tap gives it. */
    private static void type(JPUserLoginActivity login, int id, String text) {
        View root = login.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        EditText field = (EditText) shown(login, id);
        assertTrue(field.requestFocus());
        field.setText(text);
    }

    private static JPUserLoginActivity accountTab(Activity host) {
        JPUserLoginActivity.startUserLoginActivity(host, "", "星橙账号登录");
        return ShopServerRule.next(host, JPUserLoginActivity.class);
    }

    @Test
    public void aUserLogsInWithAPasswordFromThePersonalCenterAndLogsOutInTheSettings() throws Exception {
        JPUserActivity center = AccountTesting.center();
        AccountTesting.row(center, "我的钱包"); // the center's own list: the server answers a guest none
        GoodsTesting.tap(center.findViewById(R.id.jp_user_login));
        JPLoginActivity choice = ShopServerRule.next(center, JPLoginActivity.class);
        choice.findViewById(R.id.mUserAgreementIconRl).performClick();
        choice.findViewById(R.id.login_other).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.jp_login_account).performClick();

        final JPUserLoginActivity login = ShopServerRule.next(choice, JPUserLoginActivity.class);
        type(login, R.id.login_inputAccount, "alice");
        type(login, R.id.login_inputPwd, "alice123");
        shown(login, R.id.login_submit).performClick();
        ShopServerRule.waitFor(() -> JPAPP.isLogin && login.isFinishing());
        assertEquals("10001", UserPrefs.getInstance(login).getUid());

        GoodsTesting.tap(center.findViewById(R.id.jp_user_title_setting));
        JPSettingActivity settings = ShopServerRule.next(center, JPSettingActivity.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.jp_setting_logout).getVisibility());
        settings.findViewById(R.id.jp_setting_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.positiveButton).performClick();
        assertFalse(JPAPP.isLogin);
        assertEquals("", UserPrefs.getInstance(settings).getUid());
        assertTrue(settings.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aNumberWithoutAnAccountLogsInWithTheCodeSentToIt() throws Exception {
        JPUserLoginActivity.startUserLoginActivity(host, "", "手机快捷登录");
        final JPUserLoginActivity login = ShopServerRule.next(host, JPUserLoginActivity.class);
        type(login, R.id.shortcut_login_input_mobile, "13900000021");
        final View getCode = shown(login, R.id.shortcut_login_validate_tv);
        ShopServerRule.waitFor(() -> getCode.isEnabled());
        getCode.performClick();
        final Map<String, String> codes = (Map<String, String>) ShopServerRule.server().state.get("account.codes");
        ShopServerRule.waitFor(() -> codes.get("13900000021") != null);
        type(login, R.id.shortcut_login_validate_code, codes.get("13900000021"));
        shown(login, R.id.shortcut_login_submit).performClick();

        ShopServerRule.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        final JPSetLoginPwdActivity password = ShopServerRule.next(login, JPSetLoginPwdActivity.class);
        ((EditText) password.findViewById(R.id.set_login_pwd_inputPass)).setText("secret9");
        password.findViewById(R.id.set_login_pwd_submit).performClick();
        ShopServerRule.waitFor(() -> JPAPP.isLogin);
        assertEquals("13900000021", UserPrefs.getInstance(login).getMobile());
    }

    @Test
    public void theAccountFormAsksForBothFieldsAndRefusesAWrongPassword() throws Exception {
        final JPUserLoginActivity login = accountTab(host);
        shown(login, R.id.login_submit).performClick();
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_inputAccount, "alice");
        shown(login, R.id.login_submit).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        type(login, R.id.login_inputPwd, "nope");
        shown(login, R.id.login_submit).performClick();
        ShopServerRule.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(JPAPP.isLogin);
        assertFalse(login.isFinishing());
    }

    /** The device's keyboard opens or closes: the screen's visible height changes, the window lays out again. */
    private static void keyboard(JPUserLoginActivity login, int visibleHeight) {
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(visibleHeight);
        login.findViewById(R.id.jp_login_main).requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void theHeaderImageFoldsAwayWhileTheKeyboardIsOpen() throws Exception {
        JPUserLoginActivity login = accountTab(host);
        View image = login.findViewById(R.id.jp_login_image);
        int screen = ShadowDisplay.getDefaultDisplay().getHeight();
        keyboard(login, screen / 2);
        keyboard(login, screen);
        assertEquals(1f, image.getAlpha(), 0f);
        keyboard(login, screen / 2);
        assertEquals(0f, image.getAlpha(), 0f);
        keyboard(login, screen);
        assertEquals(1f, image.getAlpha(), 0f);
    }

    @Test
    public void theTitleBackIconOfALoginOpenedFromAPushOpensTheMainScreenAsBackDoes() throws Exception {
        // the phone maker's push landing with the bag's link, which asks a signed-out user to sign in
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("push://push.example/notification?source=huaweipush&action="
                + URLEncoder.encode("qimi://pelvolin?type=25", "UTF-8")));
        Robolectric.buildActivity(PushTranslateActivity.class, view).create();
        Intent pushed = PushTesting.started(JPUserLoginActivity.class.getName());
        ActivityController<JPUserLoginActivity> shown = Robolectric.buildActivity(JPUserLoginActivity.class, pushed).setup();
        JPUserLoginActivity login = shown.get();
        login.findViewById(R.id.jp_login_back).performClick();
        assertTrue(login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(JPMainActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
        shown.pause().stop().destroy();
    }

    @Test
    public void leavingTheQuickTabBeforeTheCodeArrivesIsNoCrash() throws Exception {
        JPUserLoginActivity.startUserLoginActivity(host, "", "手机快捷登录");
        ActivityController<JPUserLoginActivity> screen =
                Robolectric.buildActivity(JPUserLoginActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        JPUserLoginActivity login = screen.get();
        type(login, R.id.shortcut_login_input_mobile, "13900000022");
        final View getCode = shown(login, R.id.shortcut_login_validate_tv);
        ShopServerRule.waitFor(() -> getCode.isEnabled());
        getCode.performClick();
        login.onBackPressed(); // before the reply
        screen.pause().stop().destroy(); // as the system does with a finished screen
        ShopServerRule.settle(); // the reply comes
    }
}
