package com.pelvolin.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelvolin.net.core.NetEngine;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.util.JPParams;
import com.pelvolin.ui.fixaccount.gui.JPUserValidateResultAct;
import com.pelvolin.ui.moneybag.gui.MoneyBagBalanceActivity;
import com.pelvolin.ui.moneybag.gui.PresentParticularsActivity;
import com.pelvolin.ui.moneybag.gui.PticularsFailActivtiy;
import com.pelvolin.ui.moneybag.gui.SpendMoneyDetailActivity;
import com.pelvolin.ui.moneybag.manager.PresentParticularPresenter;
import com.pelvolin.ui.moneybag.manager.SpendMoneyBagDetailPresenter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The account screens that are in the build, opened with the intents the app's presenters build,
 * against the shop's server stand-in: a wallet movement (whose button leads to the wallet), a
 * withdrawal (and a failed transfer), and the result page of an account recovery.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    private Activity host;

    @Before
    public void signIn() throws Exception {
        NetEngine.init(new JPParams());
        ShopServerRule.login("alice");
        JSONArray trades = new JSONArray()
                .put(new JSONObject().put("trade_no", "T7").put("amount", "12.50").put("trade_msg", "退款")
                        .put("add_time", "2026-01-02").put("bankname", "中国银行"))
                .put(new JSONObject().put("trade_no", "T8").put("amount", "5.00").put("status", "fail"));
        ShopServerRule.server().userById("10001").put("trades", trades);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The screen the host was asked to open, created with that intent. */
    private <T extends Activity> T opened(Class<T> type) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aWalletMovementShowsWhatTheServerHolds() throws Exception {
        SpendMoneyBagDetailPresenter.startCSpendMoneyBagDetailActivity(host, "1", "T7", "p10001");
        final SpendMoneyDetailActivity detail = opened(SpendMoneyDetailActivity.class);
        ShopServerRule.waitFor(() -> "T7".equals(text(detail, R.id.moneybag_trade_no)));
        assertEquals("12.50", text(detail, R.id.moneybag_amount));
        assertEquals("退款", text(detail, R.id.moneybag_trade_msg));

        // its wallet button opens the wallet by the name the app gives it
        detail.findViewById(R.id.moneybag_wallet_btn).performClick();
        Intent wallet = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MoneyBagBalanceActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(wallet, 0).activityInfo.targetActivity);
    }

    @Test
    public void aWithdrawalShowsItsStateAndAFailedTransferOpensTheFailPage() throws Exception {
        PresentParticularPresenter.startParticularActivity(host, "T7", "p10001");
        final PresentParticularsActivity detail = opened(PresentParticularsActivity.class);
        ShopServerRule.waitFor(() -> "处理中".equals(text(detail, R.id.moneybag_status)));
        assertEquals("中国银行", text(detail, R.id.moneybag_bankname));

        PresentParticularPresenter.startParticularActivity(host, "T8", "p10001");
        final PresentParticularsActivity failed = opened(PresentParticularsActivity.class);
        ShopServerRule.waitFor(() -> shadowOf(failed).peekNextStartedActivity() != null);
        assertEquals(PticularsFailActivtiy.class.getName(),
                shadowOf(failed).getNextStartedActivity().getComponent().getClassName());

        PresentParticularPresenter.startParticularActivity(host, "T404", "p10001");
        final PresentParticularsActivity unknown = opened(PresentParticularsActivity.class);
        ShopServerRule.waitFor(() -> unknown.findViewById(R.id.mContentLayout) != null
                && ((com.pelvolin.view.ContentLayout) unknown.findViewById(R.id.mContentLayout))
                .getServerErrorView().getVisibility() == View.VISIBLE);
    }

    @Test
    public void theRecoveryResultShowsTheMailOnlyWhenOneWasSent() {
        JPUserValidateResultAct.startUserValidateResultAct(host, 2, "a@shop.example", "", "10001");
        JPUserValidateResultAct mailed = opened(JPUserValidateResultAct.class);
        assertEquals("a@shop.example", text(mailed, R.id.email_account_tv));
        assertEquals(View.GONE, mailed.findViewById(R.id.tv_unlock).getVisibility());

        JPUserValidateResultAct.startUserValidateResultAct(host, 1, "", "", "10001");
        JPUserValidateResultAct unlocked = opened(JPUserValidateResultAct.class);
        assertEquals(View.VISIBLE, unlocked.findViewById(R.id.tv_unlock).getVisibility());
        assertTrue(unlocked.findViewById(R.id.email_account_tv).getVisibility() == View.GONE);
    }
}
