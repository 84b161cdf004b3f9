package com.pelvolin.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.net.LoginNet;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.sell.GoodsTesting;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.BuildConfig;
import com.pelvolin.ui.JPUserInfoActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.util.JPParams;
import com.pelvolin.ui.fixaccount.gui.JPModifyPasswordActivity;
import com.pelvolin.ui.personalcenter.gui.JPAccountInfoActivity;
import com.pelvolin.ui.personalcenter.gui.JPSettingActivity;
import com.pelvolin.ui.personalcenter.gui.JPUserActivity;
import com.pelvolin.ui.register.gui.JPUserRegisterPhoneActivity;
import com.pelvolin.ui.register.gui.JPUserRegisterValidateActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.io.FileOutputStream;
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
 * The settings as the personal center opens them (from the program's start): the cache is measured and cleared, and the
 * version check asks the server; a newer version leads to its download page; the login password is changed from the
 * account info with a code sent to the number (a confirmation that differs is refused), and from the user info's row;
 * the bound number is changed from both screens' phone rows (one that another account holds is refused); the user info
 * then shows and keeps the new number and refuses a second change in the month.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    private JSONObject app;
    private String versionBefore;
    private JSONObject alice;
    private String passwordBefore;
    private JPSettingActivity settings;

    @Before
    @SuppressWarnings("unchecked")
    public void signIn() throws Exception {
        NetEngine.init(new JPParams());
        ((Map<String, String>) ShopServerRule.server().state.get("account.codes")).remove("13800000001");
        ShopServerRule.login("alice");
        app = ShopServerRule.server().catalogue.getJSONObject("app");
        versionBefore = app.getString("version");
        alice = ShopServerRule.server().userById("10001");
        passwordBefore = alice.getString("password");
        // the version the build names (the manifest carries none)
        shadowOf(AppEngine.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                AppEngine.getApplication().getPackageName()).versionName = BuildConfig.VERSION_NAME;
    }

    /** The settings, opened from the personal center's settings button. */
    private void open(JPUserActivity center) throws Exception {
        GoodsTesting.tap(center.findViewById(R.id.jp_user_title_setting));
        settings = GoodsTesting.next(center, JPSettingActivity.class);
    }

    /** The account info, opened from the settings' credential row, once it shows alice's masked number. */
    private JPAccountInfoActivity accountInfo() throws Exception {
        open(AccountTesting.center());
        GoodsTesting.tap(settings.findViewById(R.id.credential_info));
        final JPAccountInfoActivity info = GoodsTesting.next(settings, JPAccountInfoActivity.class);
        final TextView phone = (TextView) info.findViewById(R.id.jp_accountinfo_phoneNum);
        ShopServerRule.waitFor(() -> "138****0001".equals(phone.getText().toString()));
        return info;
    }

    @After
    public void putBack() throws Exception {
        app.put("version", versionBefore);
        alice.put("password", passwordBefore).put("mobile", "13800000001").remove("remobile_month");
    }

    @Test
    public void theCacheIsClearedAndTheVersionChecked() throws Exception {
        File cached = new File(AppEngine.getApplication().getCacheDir(), "pictures.tmp");
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[300 * 1024]);
        out.close();
        open(AccountTesting.center());
        final TextView size = (TextView) settings.findViewById(R.id.jp_setting_clearData_label);
        ShopServerRule.waitFor(() -> "0.3M".equals(size.getText().toString()));

        settings.findViewById(R.id.jp_setting_clearData).performClick();
        ShopServerRule.waitFor(() -> "0M".equals(size.getText().toString()));
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, AppEngine.getApplication().getCacheDir().list().length);
        settings.findViewById(R.id.jp_setting_clearData).performClick();
        assertEquals("缓存为0M，无须清理", ShadowToast.getTextOfLatestToast());

        app.put("version", "0.0.1");
        settings.findViewById(R.id.jp_setting_checkVersion).performClick();
        ShopServerRule.waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aNewerVersionOpensItsDownloadPage() throws Exception {
        app.put("version", "99.0.0");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        JPUserActivity.startUserAct(host, false);
        open(GoodsTesting.next(host, JPUserActivity.class));
        settings.findViewById(R.id.jp_setting_checkVersion).performClick();
        ShopServerRule.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("发现新版本"));
        Intent download = shadowOf(AppEngine.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(app.getString("link"), download.getDataString());
        assertNotEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    /** The code screen that the screen opened takes the code sent to alice's number, and leads to the next screen. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T codeChecked(Activity from, Class<T> next) throws Exception {
        Map<String, String> codes = (Map<String, String>) ShopServerRule.server().state.get("account.codes");
        ShopServerRule.waitFor(() -> codes.get("13800000001") != null);
        final JPUserRegisterValidateActivity code = GoodsTesting.next(from, JPUserRegisterValidateActivity.class);
        ((EditText) code.findViewById(R.id.register_input_code)).setText(codes.get("13800000001"));
        code.findViewById(R.id.register_submit).performClick();
        ShopServerRule.waitFor(code::isFinishing);
        return GoodsTesting.next(from, next);
    }

    /** The screen's phone row, alice's code, then the new number and the code sent to it, submitted. */
    @SuppressWarnings("unchecked")
    private static JPUserRegisterValidateActivity rebound(Activity from, int row, String number) throws Exception {
        Map<String, String> codes = (Map<String, String>) ShopServerRule.server().state.get("account.codes");
        codes.remove("13800000001");
        GoodsTesting.tap(from.findViewById(row));
        final JPUserRegisterPhoneActivity phone = codeChecked(from, JPUserRegisterPhoneActivity.class);
        ((EditText) phone.findViewById(R.id.register_input_mobile)).setText(number);
        phone.findViewById(R.id.register_next).performClick();
        ShopServerRule.waitFor(phone::isFinishing);
        JPUserRegisterValidateActivity code = GoodsTesting.next(phone, JPUserRegisterValidateActivity.class);
        ((EditText) code.findViewById(R.id.register_input_code)).setText(codes.get(number));
        code.findViewById(R.id.register_submit).performClick();
        return code;
    }

    @Test
    public void theLoginPasswordIsChangedWithACodeSentToTheNumber() throws Exception {
        final JPAccountInfoActivity info = accountInfo();
        assertEquals("修改登录密码", ((TextView) info.findViewById(R.id.modify_password)).getText().toString());
        GoodsTesting.tap(info.findViewById(R.id.jp_accountinfo_pwd));

        final JPModifyPasswordActivity password = codeChecked(info, JPModifyPasswordActivity.class);
        final EditText confirm = (EditText) password.findViewById(R.id.user_password_confirm);
        ((EditText) password.findViewById(R.id.user_password_new)).setText("changed7");
        confirm.setText("Wrong000");
        password.findViewById(R.id.user_password_submit).performClick();
        ShopServerRule.waitFor(() -> confirm.getText().length() == 0); // a confirmation that differs is refused
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals(passwordBefore, alice.getString("password"));
        confirm.setText("changed7");
        password.findViewById(R.id.user_password_submit).performClick();
        ShopServerRule.waitFor(password::isFinishing);
        assertEquals("1000", LoginNet.getUserLoginInfo("alice", "changed7", "", "").getCode());
        assertEquals("3001", LoginNet.getUserLoginInfo("alice", passwordBefore, "", "").getCode());
    }

    @Test
    public void theUserInfosPasswordRowChangesThePasswordWithACodeSentToTheNumber() throws Exception {
        final JPUserInfoActivity user = AccountTesting.userInfo(AccountTesting.center());
        ShopServerRule.waitFor(() -> user.findViewById(R.id.jp_userinfo_pwd).isShown());
        GoodsTesting.tap(user.findViewById(R.id.jp_userinfo_pwd));

        final JPModifyPasswordActivity password = codeChecked(user, JPModifyPasswordActivity.class);
        ((EditText) password.findViewById(R.id.user_password_new)).setText("Dune5566");
        ((EditText) password.findViewById(R.id.user_password_confirm)).setText("Dune5566");
        password.findViewById(R.id.user_password_submit).performClick();
        ShopServerRule.waitFor(password::isFinishing);
        assertEquals("1000", LoginNet.getUserLoginInfo("13800000001", "Dune5566", "", "").getCode());
    }

    @Test
    public void theAccountInfosPhoneRowBindsANewNumberThatNoOtherAccountHolds() throws Exception {
        final JPAccountInfoActivity info = accountInfo();
        final TextView phone = (TextView) info.findViewById(R.id.jp_accountinfo_phoneNum);

        JPUserRegisterValidateActivity code = rebound(info, R.id.jp_accountinfo_phone_approve, "13800000002"); // bob's
        ShopServerRule.waitFor(() -> "该手机号已绑定其他账号".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(code.isFinishing());
        code = rebound(info, R.id.jp_accountinfo_phone_approve, "13955553232");
        ShopServerRule.waitFor(code::isFinishing);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(info);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(info);
        ShopServerRule.waitFor(() -> "139****3232".equals(phone.getText().toString()));
        assertEquals("1000", LoginNet.getUserLoginInfo("13955553232", passwordBefore, "", "").getCode());
    }

    @Test
    public void theUserInfosPhoneRowBindsANewNumber() throws Exception {
        final JPUserInfoActivity user = AccountTesting.userInfo(AccountTesting.center());
        final TextView phone = (TextView) user.findViewById(R.id.jp_userinfo_phoneNum);
        ShopServerRule.waitFor(() -> "138****0001".equals(phone.getText().toString()));
        ShopServerRule.waitFor(rebound(user, R.id.jp_userinfo_phone_approve, "13966663232")::isFinishing);
        assertEquals("1000", LoginNet.getUserLoginInfo("13966663232", passwordBefore, "", "").getCode());
        // the same user info shows the new number, refuses a second change in the month, and the stored number is the new one
        ShopServerRule.waitFor(() -> "139****3232".equals(phone.getText().toString()));
        GoodsTesting.tap(user.findViewById(R.id.jp_userinfo_phone_approve));
        assertEquals("每月仅限修改 1 次", ShadowToast.getTextOfLatestToast());
        // read through the class that keeps it: the host's earlier tests leave each prefs singleton on its own Application
        assertEquals("13966663232", com.pelvolin.im.util.UserPrefs.getInstance(user).getMobile());
    }
}
