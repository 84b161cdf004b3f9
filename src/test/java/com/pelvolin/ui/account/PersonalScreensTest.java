package com.pelvolin.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.net.LoginNet;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.sell.GoodsTesting;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.JPAccountSecurityActivity;
import com.pelvolin.ui.JPUserInfoActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.util.JPParams;
import com.pelvolin.ui.login.gui.JPSetLoginPwdActivity;
import com.pelvolin.ui.moneybag.gui.MoneyBagBalanceActivity;
import com.pelvolin.ui.moneybag.gui.MoneyBagBalanceDetailActivity;
import com.pelvolin.ui.moneybag.gui.ModifyRetrievePasswordActivity;
import com.pelvolin.ui.moneybag.gui.WithdrawActivity;
import com.pelvolin.ui.personalcenter.gui.AddCreditInfoActivity;
import com.pelvolin.ui.personalcenter.gui.CredentialListActivity;
import com.pelvolin.ui.personalcenter.gui.JPAccountInfoActivity;
import com.pelvolin.ui.personalcenter.gui.JPAppRecoActivity;
import com.pelvolin.ui.personalcenter.gui.JPModifyUserNameActivity;
import com.pelvolin.ui.personalcenter.gui.JPSettingActivity;
import com.pelvolin.ui.personalcenter.gui.JPUserActivity;
import com.pelvolin.ui.register.gui.JPUserRegisterValidateActivity;
import com.base.ib.view.SwitchButton;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The signed-in user's own screens, opened as the personal center and the settings open them,
 * against the shop's server stand-in: the user info with its nickname and sex, the account info with its identity papers,
 * the account protection switch, a login password for an account that has none, the balance
 * (from the program's start, through the main screen's entry and the center's wallet row) and a
 * withdrawal with the pay password set from the account info, the recommended apps.
 * They run as bob, whose data they put back afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalScreensTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    private Activity host;
    private JSONObject bob;
    private String bobBefore;

    @Before
    public void signIn() throws Exception {
        NetEngine.init(new JPParams());
        ShopServerRule.login("bob");
        bob = ShopServerRule.server().userById("10002");
        bobBefore = bob.toString();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void putBobBack() throws Exception {
        JSONObject before = new JSONObject(bobBefore);
        for (String key : new String[]{"username", "username_set", "gender", "password", "switch_protect", "credentials", "balance",
                "pay_password", "trades"}) {
            bob.remove(key);
            if (before.has(key)) {
                bob.put(key, before.get(key));
            }
        }
    }

    private static <T extends Activity> T opened(Activity from, Class<T> type) {
        return started(shadowOf(from).getNextStartedActivity(), type);
    }

    private static <T extends Activity> T started(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void aRenamedUserSeesTheNewNameOnTheInfoAndTheCenter() throws Exception {
        JPUserActivity center = AccountTesting.center();
        final JPUserInfoActivity info = AccountTesting.userInfo(center);
        final TextView nick = (TextView) info.findViewById(R.id.jp_userinfo_nick);
        ShopServerRule.waitFor(() -> "bob".equals(nick.getText().toString()));

        GoodsTesting.tap(info.findViewById(R.id.username_r));
        final JPModifyUserNameActivity rename = GoodsTesting.next(info, JPModifyUserNameActivity.class);
        assertEquals("bob", ((EditText) rename.findViewById(R.id.modify_username)).getText().toString());
        type(rename, R.id.modify_username, "SageWalker27");
        rename.findViewById(R.id.modify_username_submit).performClick();
        ShopServerRule.waitFor(() -> rename.isFinishing());
        assertEquals("SageWalker27", bob.getString("username"));

        // the info screen shows the new name, which can't be changed a second time, and so does the center
        ShopServerRule.waitFor(() -> "SageWalker27".equals(nick.getText().toString()));
        assertFalse(info.findViewById(R.id.username_r).isClickable());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(center);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(center);
        assertEquals("SageWalker27", ((TextView) center.findViewById(R.id.jp_user_username)).getText().toString());
    }

    @Test
    public void theSexChosenInTheUserInfoIsKeptByTheServer() throws Exception {
        JPUserInfoActivity.startUserInfoAct(host);
        final JPUserInfoActivity info = opened(host, JPUserInfoActivity.class);
        final TextView sex = (TextView) info.findViewById(R.id.jp_userinfo_sex);
        ShopServerRule.waitFor(() -> "请选择".equals(sex.getText().toString()));
        info.findViewById(R.id.sex_r).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sex_woman_rl).performClick();
        ShopServerRule.waitFor(() -> "女".equals(sex.getText().toString()));
        assertEquals("女", bob.getString("gender"));
    }

    @Test
    public void theNicknameIsSentOnlyWhenChangedAndFiveToTwentyFiveLong() {
        JPModifyUserNameActivity.startModifyUserNameActivityy(host, "bob12");
        JPModifyUserNameActivity screen = opened(host, JPModifyUserNameActivity.class);
        android.view.View submit = screen.findViewById(R.id.modify_username_submit);
        assertFalse(submit.isEnabled());
        type(screen, R.id.modify_username, "bob1");
        assertFalse(submit.isEnabled());
        type(screen, R.id.modify_username, "bob123");
        assertTrue(submit.isEnabled());
        type(screen, R.id.modify_username, "  bob  "); // trimmed before it is sent
        assertFalse(submit.isEnabled());
        type(screen, R.id.modify_username, "b123456789012345678901234");
        assertTrue(submit.isEnabled());
        type(screen, R.id.modify_username, "b1234567890123456789012345");
        assertFalse(submit.isEnabled());
    }

    @Test
    public void anIdentityPaperIsAddedFromTheAccountInfo() throws Exception {
        bob.put("credentials", new JSONArray());
        JPAccountInfoActivity.startAccountInfoAct(host);
        final JPAccountInfoActivity info = opened(host, JPAccountInfoActivity.class);
        final TextView password = (TextView) info.findViewById(R.id.modify_password);
        ShopServerRule.waitFor(() -> "修改登录密码".equals(password.getText().toString())); // bob holds one

        info.findViewById(R.id.jp_accountinfo_credential_info).performClick();
        final CredentialListActivity list = started(
                shadowOf(AppEngine.getApplication()).getNextStartedActivity(), CredentialListActivity.class);
        list.findViewById(R.id.tv_right).performClick();

        final AddCreditInfoActivity add = opened(list, AddCreditInfoActivity.class);
        type(add, R.id.edt_realname, "王小明");
        type(add, R.id.edt_identity_num, "330106199001011234");
        add.findViewById(R.id.tv_right).performClick();
        ShopServerRule.waitFor(() -> add.isFinishing());
        JSONArray papers = bob.getJSONArray("credentials");
        assertEquals(1, papers.length());
        assertEquals("330106199001011234", papers.getJSONObject(0).getString("cardid"));
        final LinearLayout rows = (LinearLayout) list.findViewById(R.id.main_container);
        ShopServerRule.waitFor(() -> rows.getChildCount() == 1);
    }

    @Test
    public void accountProtectionIsSwitchedOnForABoundPhone() throws Exception {
        JPAccountSecurityActivity.startAccountSecurityAct(host, "1", "0");
        final JPAccountSecurityActivity screen = opened(host, JPAccountSecurityActivity.class);
        final SwitchButton protect = (SwitchButton) screen.findViewById(R.id.jp_security_switch);
        assertTrue(protect.isChecked());
        screen.findViewById(R.id.jp_switch_ll).performClick();
        ShopServerRule.waitFor(() -> !protect.isChecked());
        assertEquals("1", bob.getString("switch_protect"));
    }

    @Test
    public void aSignedInUserSetsALoginPasswordAndLogsInWithIt() throws Exception {
        JPSetLoginPwdActivity.startSetLoginPwdActivity(host, "", "13800000002", JPAPP.uid);
        final JPSetLoginPwdActivity screen = opened(host, JPSetLoginPwdActivity.class);
        assertEquals("13800000002", ((EditText) screen.findViewById(R.id.set_login_pwd_inputMobile)).getText().toString());
        type(screen, R.id.set_login_pwd_inputPass, "newpass1");
        screen.findViewById(R.id.set_login_pwd_submit).performClick();
        ShopServerRule.waitFor(() -> "newpass1".equals(bob.optString("password")));
        MapBean login = LoginNet.getUserLoginInfo("13800000002", "newpass1", "", "");
        assertEquals("1000", login.getCode());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void theBalanceShowsWhatTheServerHoldsAndAWithdrawalTakesThePayPasswordSetInTheAccountInfo() throws Exception {
        bob.put("balance", 42.5);
        final JPUserActivity center = AccountTesting.center();
        Map<String, String> codes = (Map<String, String>) ShopServerRule.server().state.get("account.codes");
        codes.remove("13800000002");
        GoodsTesting.tap(center.findViewById(R.id.jp_user_title_setting));
        JPSettingActivity settings = GoodsTesting.next(center, JPSettingActivity.class);
        GoodsTesting.tap(settings.findViewById(R.id.credential_info));
        final JPAccountInfoActivity info = GoodsTesting.next(settings, JPAccountInfoActivity.class);
        final TextView state = (TextView) info.findViewById(R.id.jp_accountinfo_password_status);
        ShopServerRule.waitFor(() -> info.getString(R.string.pay_password_state).equals(state.getText().toString()));
        GoodsTesting.tap(info.findViewById(R.id.jp_accountinfo_pay_password));
        ShopServerRule.waitFor(() -> codes.get("13800000002") != null);
        final JPUserRegisterValidateActivity check = GoodsTesting.next(info, JPUserRegisterValidateActivity.class);
        type(check, R.id.register_input_code, codes.get("13800000002"));
        check.findViewById(R.id.register_submit).performClick();
        ShopServerRule.waitFor(check::isFinishing);
        final ModifyRetrievePasswordActivity pay = GoodsTesting.next(info, ModifyRetrievePasswordActivity.class);
        type(pay, R.id.pay_password_input, "135790");
        type(pay, R.id.pay_password_again, "135790");
        pay.findViewById(R.id.pay_password_submit).performClick();
        ShopServerRule.waitFor(pay::isFinishing);

        ShopServerRule.waitFor(() -> "¥42.50".equals(((TextView) AccountTesting.row(center, "我的钱包")
                .findViewById(R.id.jp_user_personal_lable)).getText().toString()));
        GoodsTesting.tap(AccountTesting.row(center, "我的钱包").findViewById(R.id.jp_user_item_root));
        final MoneyBagBalanceActivity screen = GoodsTesting.next(center, MoneyBagBalanceActivity.class);
        final TextView balance = (TextView) screen.findViewById(R.id.moneybag_balance);
        ShopServerRule.waitFor(() -> "42.50".equals(balance.getText().toString()));

        // the code page shows the number the server sent encrypted, and takes the code sent to it
        GoodsTesting.tap(screen.findViewById(R.id.moneybag_withdraw_btn));
        ShopServerRule.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        final JPUserRegisterValidateActivity code = GoodsTesting.next(screen, JPUserRegisterValidateActivity.class);
        assertEquals("13800000002", ((TextView) code.findViewById(R.id.register_validate_mobile)).getText().toString());
        type(code, R.id.register_input_code, codes.get("13800000002"));
        code.findViewById(R.id.register_submit).performClick();
        ShopServerRule.waitFor(code::isFinishing);

        // the bank field, empty under its hint, takes the first bank of the list
        final WithdrawActivity form = GoodsTesting.next(code, WithdrawActivity.class);
        final TextView bank = (TextView) form.findViewById(R.id.withdraw_bank);
        ShopServerRule.waitFor(() -> "中国银行".equals(bank.getText().toString()));
        type(form, R.id.withdraw_money, "10");
        type(form, R.id.withdraw_password, "000000");
        form.findViewById(R.id.withdraw_submit).performClick();
        ShopServerRule.waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(form, R.id.withdraw_password, "135790");
        form.findViewById(R.id.withdraw_submit).performClick();
        ShopServerRule.waitFor(form::isFinishing);
        assertEquals(32.5, bob.getDouble("balance"), 0.001);

        GoodsTesting.tap(screen.findViewById(R.id.moneybag_detail_btn));
        final MoneyBagBalanceDetailActivity details = GoodsTesting.next(screen, MoneyBagBalanceDetailActivity.class);
        final android.widget.ListView list = (android.widget.ListView) details.findViewById(R.id.moneybag_detail_list);
        ShopServerRule.waitFor(() -> list.getChildCount() > 0);
        assertEquals("-¥10.00", ((TextView) list.getChildAt(0).findViewById(R.id.spendMoneyTextView)).getText().toString());

        // with the session over, the wallet shows the server's refusal and its details button opens nothing
        ShopServerRule.server().logout(JPAPP.sign);
        GoodsTesting.tap(AccountTesting.row(center, "我的钱包").findViewById(R.id.jp_user_item_root));
        final MoneyBagBalanceActivity out = GoodsTesting.next(center, MoneyBagBalanceActivity.class);
        ShopServerRule.waitFor(() -> ((com.pelvolin.view.ContentLayout) out.findViewById(R.id.mContentLayout))
                .getServerErrorView().getVisibility() == android.view.View.VISIBLE);
        Intent last = shadowOf(out).peekNextStartedActivity();
        GoodsTesting.tap(out.findViewById(R.id.moneybag_detail_btn));
        assertTrue(last == shadowOf(out).peekNextStartedActivity());
    }

    @Test
    public void recommendedAppsLeaveOutTheOnesInstalled() throws Exception {
        JPAppRecoActivity.startAppRecAct(host);
        final JPAppRecoActivity list = opened(host, JPAppRecoActivity.class);
        final android.widget.ListView rows = (android.widget.ListView) list.findViewById(R.id.jp_app_list);
        ShopServerRule.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());

        android.content.pm.PackageInfo installed = new android.content.pm.PackageInfo();
        installed.packageName = "com.example.app";
        shadowOf(AppEngine.getApplication().getPackageManager()).installPackage(installed);
        JPAppRecoActivity.startAppRecAct(host);
        final JPAppRecoActivity none = opened(host, JPAppRecoActivity.class);
        final com.pelvolin.view.ContentLayout content =
                (com.pelvolin.view.ContentLayout) none.findViewById(R.id.jp_apprecommedView);
        ShopServerRule.waitFor(() -> content.getEmptyView() != null && content.getEmptyView().getVisibility() == android.view.View.VISIBLE);
    }
}
