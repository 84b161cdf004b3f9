package com.base.ib.clipboard;

import static org.junit.Assert.assertEquals;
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
import android.widget.TextView;

import com.base.ib.ActivityRegistry;
import com.pelvolin.push.PushTesting;
import com.pelvolin.res.AppResources;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.JPCommandActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.gui.main.JPMainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
     * The app comes back to the front over its main screen: the start's foreground watch reports it
     * (posted here, as that watch, one for the process, follows the first application of the JVM).
     */
    private static void backToFront() {
        ActivityRegistry.getInstance().report("", "app_back_to_front");
    }

    /**
     * Copies the text, starts the app and brings it back to the front; the dialog it then shows
     * (the one holding a view of that id: the start may show others, such as a new version's).
     */
    private static Dialog copyStartAndComeBack(String text, int viewId) throws Exception {
        clipboard().setPrimaryClip(ClipData.newPlainText(null, text));
        JPMainActivity main = PushTesting.startApp();
        backToFront();
        ShopServerRule.waitFor(() -> PushTesting.dialogOf(main, viewId) != null);
        return PushTesting.dialogOf(main, viewId);
    }

    @Test
    public void aCommandCopiedInTheShopsFormOpensItsCardAtStart() throws Exception {
        clipboard().setPrimaryClip(ClipData.newPlainText(null, "快来抢 #$#ABC123#$# 复制打开"));
        PushTesting.startApp();
        // the lookup waits behind the start's own tasks on the app's serial background queue
        ShopServerRule.waitFor(() -> shadowOf(PushTesting.app()).peekNextStartedActivity() != null, 45000);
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
        Dialog dialog = copyStartAndComeBack("ABC123", AppResources.id.dialog_layout);
        assertEquals("ABC123", ((TextView) dialog.findViewById(AppResources.id.dialog_content)).getText().toString());
        assertEquals("", copied());

        PushTesting.clearStarted();
        dialog.findViewById(AppResources.id.positiveButton).performClick();
        Intent search = PushTesting.started("com.pelvolin.ui.JPSearchResultActivity");
        assertEquals("ABC123", search.getStringExtra("keyword"));
    }

    @Test
    public void aCopiedInviteCodeOffersTheSignUp() throws Exception {
        Dialog dialog = copyStartAndComeBack("JP8888", AppResources.id.dialog_register_logo);

        PushTesting.clearStarted();
        dialog.findViewById(AppResources.id.dialog_register_logo).performClick();
        ShopServerRule.waitFor(() -> shadowOf(PushTesting.app()).peekNextStartedActivity() != null);
        Intent signUp = PushTesting.started("com.pelvolin.ui.register.gui.JPUserRegisterActivity");
        assertEquals("JP8888", signUp.getStringExtra("invite_code"));
    }

    @Test
    public void otherTextAndTheAppsOwnCopyAreLeftAlone() throws Exception {
        clipboard().setPrimaryClip(ClipData.newPlainText(null, "hello"));
        JPMainActivity main = PushTesting.startApp();
        backToFront();
        // both lookups fail: nothing is shown and the text stays
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(PushTesting.dialogOf(main, AppResources.id.dialog_layout));
        assertNull(PushTesting.dialogOf(main, AppResources.id.dialog_register_logo));
        assertEquals("hello", copied());

        ClipboardDispatcher.getInstance().copy("ABC123");
        backToFront();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(PushTesting.dialogOf(main, AppResources.id.dialog_layout));
    }
}
