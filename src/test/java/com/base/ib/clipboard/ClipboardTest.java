package com.base.ib.clipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvolin.push.PushTesting;
import com.pelvolin.res.AppResources;
import com.pelvolin.sell.GoodsTesting;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.JPCommandActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.gui.main.JPMainActivity;
import com.pelvolin.ui.personalcenter.gui.JPSettingActivity;
import com.pelvolin.ui.personalcenter.gui.JPUserActivity;
import com.pelvolin.ui.register.gui.JPUserRegisterActivity;
import com.pelvolin.view.EntryView;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Text copied in the shop's forms: a command between "#$#" marks opens its goods card when the
 * main screen shows; other text is read when the app comes back to the front, and the server
 * tells a search command from an invite code.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipboardTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Before
    public void setUp() {
        ClipboardDispatcher.getInstance().setEnabled(true);
        // the dispatcher is one for the process: forget the app's own copy of an earlier test
        ClipboardDispatcher.getInstance().copy("");
    }

    private static ClipboardManager clipboard() {
        return (ClipboardManager) PushTesting.app().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private static String copied() {
        return clipboard().getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Home, the text (if any) copied in another app, and the app brought back over its main screen,
     * which restarts and resumes in one go as Android does.
     */
    private static void copyInTheBackground(ActivityController<JPMainActivity> main, String text) {
        main.pause().stop();
        if (text != null) {
            clipboard().setPrimaryClip(ClipData.newPlainText(null, text));
        }
        main.restart().resume();
    }

    /** Copies the text in the background of the started app; the dialog it then shows (the one holding a view of that id). */
    private static Dialog copyInTheBackgroundAndComeBack(ActivityController<JPMainActivity> main, String text, int viewId) throws Exception {
        copyInTheBackground(main, text);
        ShopServerRule.waitFor(() -> PushTesting.dialogOf(main.get(), viewId) != null);
        return PushTesting.dialogOf(main.get(), viewId);
    }

    @Test
    public void aCommandCopiedInTheShopsFormOpensItsCardAtStart() throws Exception {
        clipboard().setPrimaryClip(ClipData.newPlainText(null, "快来抢 #$#ABC123#$# 复制打开"));
        PushTesting.startApp();
        ShopServerRule.waitFor(() -> shadowOf(PushTesting.app()).peekNextStartedActivity() != null);
        Intent command = PushTesting.started(JPCommandActivity.class.getName());
        assertEquals("", copied());

        JPCommandActivity card = Robolectric.buildActivity(JPCommandActivity.class, command).setup().get();
        assertEquals("纯棉T恤", ((TextView) card.findViewById(R.id.jp_command_goodsTitle)).getText().toString());
        assertEquals("39.90", ((TextView) card.findViewById(R.id.jp_command_goodsPrice)).getText().toString());
        TextView oldPrice = card.findViewById(R.id.jp_command_goodsOPrice);
        assertEquals("99.00", oldPrice.getText().toString());
        assertTrue((oldPrice.getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        card.findViewById(R.id.jp_command_show).performClick();
        Intent goods = PushTesting.started("com.pelvolin.sell.JPTemaiDetailActivity");
        assertEquals("1001", goods.getStringExtra("content"));
        assertTrue(card.isFinishing());
    }

    @Test
    public void aCopiedCommandOffersTheSearch() throws Exception {
        Dialog dialog = copyInTheBackgroundAndComeBack(PushTesting.startApp(), "WJ3141", AppResources.id.dialog_layout);
        assertEquals("WJ3141", ((TextView) dialog.findViewById(AppResources.id.dialog_content)).getText().toString());
        assertEquals("", copied());

        PushTesting.clearStarted();
        dialog.findViewById(AppResources.id.positiveButton).performClick();
        Intent search = PushTesting.started("com.pelvolin.ui.JPSearchResultActivity");
        assertEquals("WJ3141", search.getStringExtra("keyword"));
    }

    /** The personal center, from the main screen's entry. */
    private static JPUserActivity center(JPMainActivity main) throws Exception {
        GoodsTesting.tap(((EntryView) main.findViewById(R.id.user_favor_entry)).personLy);
        return GoodsTesting.next(main, JPUserActivity.class);
    }

    /** Registers the number with the code sent to it; the user the server made. */
    @SuppressWarnings("unchecked")
    private static JSONObject register(JPUserRegisterActivity register, String mobile) throws Exception {
        Map<String, String> codes = (Map<String, String>) ShopServerRule.server().state.get("account.codes");
        ((EditText) register.findViewById(R.id.register_input_mobile)).setText(mobile);
        register.findViewById(R.id.register_get_code).performClick();
        ShopServerRule.waitFor(() -> codes.get(mobile) != null);
        ((EditText) register.findViewById(R.id.register_input_code)).setText(codes.get(mobile));
        ((EditText) register.findViewById(R.id.register_input_pwd)).setText("secret1");
        register.findViewById(R.id.register_submit).performClick();
        ShopServerRule.waitFor(() -> register.isFinishing());
        return ShopServerRule.server().userById(JPAPP.uid);
    }

    @Test
    public void aCopiedInviteCodeOffersTheSignUpAndGoesWithTheNewAccountOnly() throws Exception {
        ActivityController<JPMainActivity> main = PushTesting.startApp();
        Dialog dialog = copyInTheBackgroundAndComeBack(main, "HY2468", AppResources.id.dialog_register_logo);

        PushTesting.clearStarted();
        dialog.findViewById(AppResources.id.dialog_register_logo).performClick();
        ShopServerRule.waitFor(() -> shadowOf(PushTesting.app()).peekNextStartedActivity() != null);
        Intent signUp = PushTesting.started("com.pelvolin.ui.register.gui.JPUserRegisterActivity");
        assertEquals("HY2468", signUp.getStringExtra("invite_code"));
        JPUserRegisterActivity register = Robolectric.buildActivity(JPUserRegisterActivity.class, signUp).setup().get();
        assertEquals("HY2468", register(register, "13900000041").optString("invite_code"));

        // signed in, the center offers no login; signed out in its settings, its register link signs up with no code
        JPUserActivity center = center(main.get());
        assertFalse(center.findViewById(R.id.jp_user_login).isShown());
        GoodsTesting.tap(center.findViewById(R.id.jp_user_title_setting));
        GoodsTesting.next(center, JPSettingActivity.class).findViewById(R.id.jp_setting_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        center = center(main.get());
        assertTrue(center.findViewById(R.id.jp_user_register).isShown());
        GoodsTesting.tap(center.findViewById(R.id.jp_user_register));
        assertFalse(register(GoodsTesting.next(center, JPUserRegisterActivity.class), "13900000042").has("invite_code"));
    }

    @Test
    public void otherTextAndTheAppsOwnCopyAreLeftAlone() throws Exception {
        ActivityController<JPMainActivity> main = PushTesting.startApp();
        copyInTheBackground(main, "hello");
        // both lookups fail: nothing is shown and the text stays
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(PushTesting.dialogOf(main.get(), AppResources.id.dialog_layout));
        assertNull(PushTesting.dialogOf(main.get(), AppResources.id.dialog_register_logo));
        assertEquals("hello", copied());

        ClipboardDispatcher.getInstance().copy("ABC123");
        copyInTheBackground(main, null);
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(PushTesting.dialogOf(main.get(), AppResources.id.dialog_layout));
    }
}
