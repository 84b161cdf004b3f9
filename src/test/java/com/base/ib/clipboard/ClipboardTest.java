package com.base.ib.clipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.widget.TextView;

import com.base.ib.ActivityRegistry;
import com.base.ib.clipboard.bean.CommandBean;
import com.base.ib.clipboard.net.CommandNet;
import com.base.ib.gui.BaseFragmentActivity;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.res.AppResources;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.JPCommandActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.util.JPParams;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Text copied in the shop's form, read when the app comes to the front: the server tells a search
 * command from an invite code; the command's goods card.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipboardTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    private Application app;

    @Before
    public void setUp() {
        app = (Application) AppEngine.getApplication();
        NetEngine.init(new JPParams());
        ClipboardDispatcher.getInstance().setEnabled(true);
        // the dispatcher is one for the process: forget the app's own copy of an earlier test
        ClipboardDispatcher.getInstance().copy("");
    }

    private ClipboardManager clipboard() {
        return (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /** Copies text, opens a screen and brings the app to the front, as the start's listener does. */
    private Dialog copyAndComeToFront(String text) throws Exception {
        clipboard().setPrimaryClip(ClipData.newPlainText(null, text));
        Robolectric.buildActivity(BaseFragmentActivity.class).setup();
        ActivityRegistry.getInstance().report("", "app_back_to_front");
        ShopServerRule.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aCopiedCommandOffersTheSearch() throws Exception {
        Dialog dialog = copyAndComeToFront("ABC123");
        assertEquals("ABC123", ((TextView) dialog.findViewById(AppResources.id.dialog_content)).getText().toString());
        assertEquals("", clipboard().getPrimaryClip().getItemAt(0).getText().toString());

        dialog.findViewById(AppResources.id.positiveButton).performClick();
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals("com.pelvolin.ui.JPSearchResultActivity", search.getComponent().getClassName());
        assertEquals("ABC123", search.getStringExtra("keyword"));
    }

    @Test
    public void aCopiedInviteCodeOffersTheSignUp() throws Exception {
        Dialog dialog = copyAndComeToFront("JP8888");

        dialog.findViewById(AppResources.id.dialog_register_logo).performClick();
        ShopServerRule.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent signUp = shadowOf(app).getNextStartedActivity();
        assertEquals("com.pelvolin.ui.register.gui.JPUserRegisterActivity", signUp.getComponent().getClassName());
        assertEquals("JP8888", signUp.getStringExtra("invite_code"));
    }

    @Test
    public void otherTextAndTheAppsOwnCopyAreLeftAlone() throws Exception {
        clipboard().setPrimaryClip(ClipData.newPlainText(null, "hello"));
        Robolectric.buildActivity(BaseFragmentActivity.class).setup();
        ActivityRegistry.getInstance().report("", "app_back_to_front");
        // both lookups fail: nothing is shown and the text stays
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("hello", clipboard().getPrimaryClip().getItemAt(0).getText().toString());

        ClipboardDispatcher.getInstance().copy("ABC123");
        ActivityRegistry.getInstance().report("", "app_back_to_front");
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theCommandCardShowsTheGoodsAndOpensThem() throws Exception {
        CommandBean bean = (CommandBean) CommandNet.getCommandInfo("ABC123").get("command");
        JPCommandActivity card = Robolectric.buildActivity(JPCommandActivity.class,
                new Intent(app, JPCommandActivity.class).putExtra("command", bean)).setup().get();

        assertEquals("纯棉T恤", ((TextView) card.findViewById(R.id.jp_command_goodsTitle)).getText().toString());
        assertEquals("39.90", ((TextView) card.findViewById(R.id.jp_command_goodsPrice)).getText().toString());
        TextView oldPrice = card.findViewById(R.id.jp_command_goodsOPrice);
        assertEquals("99.00", oldPrice.getText().toString());
        assertTrue((oldPrice.getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        card.findViewById(R.id.jp_command_show).performClick();
        Intent goods = shadowOf(app).getNextStartedActivity();
        assertEquals("com.pelvolin.sell.JPTemaiDetailActivity", goods.getComponent().getClassName());
        assertEquals("1001", goods.getStringExtra("content"));
        assertTrue(card.isFinishing());

        JPCommandActivity empty = Robolectric.buildActivity(JPCommandActivity.class).create().get();
        assertTrue(empty.isFinishing());
    }
}
