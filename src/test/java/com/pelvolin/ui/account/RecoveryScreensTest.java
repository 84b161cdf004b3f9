package com.pelvolin.ui.account;

import static com.pelvolin.testing.ShopServerRule.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.net.LoginNet;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.util.JPParams;
import com.pelvolin.ui.fixaccount.gui.CustomerServiceListAct;
import com.pelvolin.ui.fixaccount.gui.JPUserCheckAccountAct;
import com.pelvolin.ui.fixaccount.gui.JPUserCheckGoodsAct;
import com.pelvolin.ui.fixaccount.gui.JPUserCheckNameAct;
import com.pelvolin.ui.fixaccount.gui.JPUserEmailActivity;
import com.pelvolin.ui.fixaccount.gui.JPUserFindPassAct;
import com.pelvolin.ui.fixaccount.gui.JPUserModifyPasswordActivity;
import com.pelvolin.ui.fixaccount.gui.JPUserValidateResultAct;
import com.pelvolin.ui.login.bean.OrderCheckBean;
import com.pelvolin.ui.register.gui.JPUserRegisterValidateActivity;
import com.pelvolin.ui.register.manager.UserVerifyCodeManager;
import com.pelvolin.util.UserPrefs;

import java.util.ArrayList;
import java.util.List;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Recovering an account from the login form's "find password": the account is checked, and the
 * code sent to its number lets the user set a new password. Then the ways the check goes on: with
 * no number, the goods bought and the receiver's name; with only an e-mail, the recovery mail;
 * with neither, customer service; a wrong code.
 */
@RunWith(RobolectricTestRunner.class)
public class RecoveryScreensTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    private JSONObject alice;
    private JSONObject bob;
    private String aliceMobile;
    private String alicePassword;
    private String bobMobile;

    @Before
    public void signedOut() throws Exception {
        NetEngine.init(new JPParams());
        UserPrefs.getInstance(AppEngine.getApplication()).clearUserInfo();
        JPAPP.isLogin = false;
        alice = ShopServerRule.server().userById("10001");
        bob = ShopServerRule.server().userById("10002");
        aliceMobile = alice.getString("mobile");
        alicePassword = alice.getString("password");
        bobMobile = bob.getString("mobile");
    }

    @After
    public void putBack() throws Exception {
        alice.put("mobile", aliceMobile).put("password", alicePassword);
        bob.put("mobile", bobMobile).remove("email");
    }

    /** The account entered on the find-password screen, and the screen the check then opens. */
    private static <T extends Activity> T checked(String account, Class<T> type) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        JPUserFindPassAct.startUserFindPassAct(host, account);
        return submitted(next(host, JPUserFindPassAct.class), type);
    }

    private static <T extends Activity> T submitted(final JPUserFindPassAct find, Class<T> type) throws Exception {
        find.findViewById(R.id.findpass_userinfo_submit).performClick();
        ShopServerRule.waitFor(() -> shadowOf(find).peekNextStartedActivity() != null);
        return next(find, type);
    }

    private static void newPassword(final JPUserModifyPasswordActivity password) throws Exception {
        ((EditText) password.findViewById(R.id.password_new)).setText("another1");
        ((EditText) password.findViewById(R.id.password_confirm)).setText("another1");
        password.findViewById(R.id.password_submit).performClick();
        ShopServerRule.waitFor(() -> password.isFinishing());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> codes() throws Exception {
        return (Map<String, String>) ShopServerRule.server().state.get("account.codes");
    }

    @Test
    public void fromTheStartAForgottenPasswordIsSetAnewWithTheCodeSentToTheNumber() throws Exception {
        JPUserCheckAccountAct question = submitted(AccountTesting.findPasswordFromStart("alice"), JPUserCheckAccountAct.class);
        assertTrue(((TextView) question.findViewById(R.id.user_confirm_tips)).getText().toString()
                .contains(aliceMobile.substring(7)));
        codes().remove(aliceMobile);
        question.findViewById(R.id.validate_confirmBtn).performClick();
        ShopServerRule.waitFor(() -> codes().get(aliceMobile) != null);

        final JPUserRegisterValidateActivity code = next(RuntimeEnvironment.getApplication(), JPUserRegisterValidateActivity.class);
        ((EditText) code.findViewById(R.id.register_input_code)).setText(codes().get(aliceMobile));
        code.findViewById(R.id.register_submit).performClick();
        ShopServerRule.waitFor(() -> code.isFinishing());
        newPassword(next(question, JPUserModifyPasswordActivity.class));
        assertEquals("1000", LoginNet.getUserLoginInfo("alice", "another1", "", "").getCode());
        assertEquals("3001", LoginNet.getUserLoginInfo("alice", alicePassword, "", "").getCode());
    }

    @Test
    public void anEmptyOrWrongCodeKeepsTheUserOnTheCodePage() throws Exception {
        UserVerifyCodeManager.getInstance().verifyCodeUid(bobMobile, 13, "10002", "", 2);
        JPUserRegisterValidateActivity code = next(RuntimeEnvironment.getApplication(), JPUserRegisterValidateActivity.class);
        code.findViewById(R.id.register_submit).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) code.findViewById(R.id.register_input_code)).setText("000000");
        code.findViewById(R.id.register_submit).performClick();
        ShopServerRule.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(code.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void withoutANumberTheGoodsBoughtAndTheReceiversNameProveTheAccount() throws Exception {
        alice.put("mobile", "");
        final JPUserCheckGoodsAct goods = checked("alice", JPUserCheckGoodsAct.class);
        final GridView grid = (GridView) goods.findViewById(R.id.user_history_gridview);
        ShopServerRule.waitFor(() -> grid.getAdapter() != null);
        List<String> bought = new ArrayList<String>();
        String receiver = null;
        for (JSONObject order : (List<JSONObject>) ShopServerRule.server().state.get("orders")) {
            for (int i = 0; order.getString("uid").equals("10001") && i < order.getJSONArray("goods").length(); i++) {
                bought.add(order.getJSONArray("goods").getJSONObject(i).getString("goods_id"));
                receiver = order.getJSONObject("address").getString("username");
            }
        }
        int right = -1;
        int wrong = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            boolean mine = bought.contains(((OrderCheckBean) grid.getAdapter().getItem(i)).getGoods_id());
            right = mine ? i : right;
            wrong = mine ? wrong : i;
        }
        grid.performItemClick(null, wrong, 0);
        goods.findViewById(R.id.validate_confirmBtn).performClick();
        ShopServerRule.waitFor(() -> "选择的商品不正确".equals(ShadowToast.getTextOfLatestToast()));
        grid.performItemClick(null, right, 0);
        goods.findViewById(R.id.validate_confirmBtn).performClick();
        ShopServerRule.waitFor(() -> shadowOf(goods).peekNextStartedActivity() != null);

        final JPUserCheckNameAct name = next(goods, JPUserCheckNameAct.class);
        ((EditText) name.findViewById(R.id.validate_name)).setText(receiver);
        name.findViewById(R.id.validate_confirmBtn).performClick();
        ShopServerRule.waitFor(() -> shadowOf(name).peekNextStartedActivity() != null);
        JPUserModifyPasswordActivity password = next(name, JPUserModifyPasswordActivity.class);
        ((EditText) password.findViewById(R.id.password_new)).setText("another1");
        ((EditText) password.findViewById(R.id.password_confirm)).setText("another2");
        password.findViewById(R.id.password_submit).performClick();
        ShopServerRule.settle();
        assertEquals(alicePassword, alice.getString("password")); // a mistyped confirmation sets nothing
        newPassword(password);
        assertEquals("another1", alice.getString("password"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anAccountWithOnlyAnEmailGetsTheRecoveryMail() throws Exception {
        bob.put("mobile", "").put("email", "bob@mail.example");
        JPUserCheckAccountAct question = checked("bob@mail.example", JPUserCheckAccountAct.class);
        assertTrue(((TextView) question.findViewById(R.id.user_confirm_tips)).getText().toString().contains("bob@mail.example"));
        question.findViewById(R.id.validate_confirmBtn).performClick();

        final JPUserEmailActivity mail = next(question, JPUserEmailActivity.class);
        mail.findViewById(R.id.email_back_login).performClick();
        ShopServerRule.waitFor(() -> shadowOf(mail).peekNextStartedActivity() != null);
        JPUserValidateResultAct result = next(mail, JPUserValidateResultAct.class);
        assertEquals("bob@mail.example", ((TextView) result.findViewById(R.id.email_account_tv)).getText().toString());
        JSONArray mails = (JSONArray) ShopServerRule.server().state.get("account.mails");
        assertEquals("bob@mail.example", mails.getJSONObject(mails.length() - 1).getString("email"));
    }

    @Test
    public void anAccountWithNeitherIsLeftToCustomerServiceAndAnUnknownOneIsRefused() throws Exception {
        bob.put("mobile", "");
        CustomerServiceListAct service = checked("bob", CustomerServiceListAct.class);
        final LinearLayout rows = (LinearLayout) service.findViewById(R.id.mLinearLayout);
        ShopServerRule.waitFor(() -> rows.getChildCount() == 2);
        assertEquals("在线客服", ((TextView) rows.getChildAt(0).findViewById(R.id.customer_name)).getText().toString());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        JPUserFindPassAct.startUserFindPassAct(host, "nobody");
        final JPUserFindPassAct find = next(host, JPUserFindPassAct.class);
        find.findViewById(R.id.findpass_userinfo_submit).performClick();
        ShopServerRule.waitFor(() -> "该账号不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(find.isFinishing());
    }
}
