package com.pelvolin.ui.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.sell.GoodsTesting;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.JPUserInfoActivity;
import com.pelvolin.ui.JPMallDeliverAddressActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.util.JPParams;
import com.pelvolin.ui.fixaccount.gui.JPUserFindPassAct;
import com.pelvolin.ui.goodslist.gui.main.JPMainActivity;
import com.pelvolin.ui.login.gui.JPLoginActivity;
import com.pelvolin.ui.login.gui.JPUserLoginActivity;
import com.pelvolin.ui.personalcenter.gui.JPUserActivity;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.view.EntryView;

import org.robolectric.shadows.ShadowDialog;

/**
 * What the account tests share: the personal center as a new user reaches it from the program's
 * start, and the center's rows; the way a signed-out user reaches the password recovery (the
 * center's login, the account tab of the login screen, its "find password").
 */
public class AccountTesting {

    /** The find-password screen, opened from the login form with the account typed into it. */
    public static JPUserFindPassAct findPasswordFromStart(String account) throws Exception {
        NetEngine.init(new JPParams());
        UserPrefs.getInstance(AppEngine.getApplication()).clearUserInfo();
        JPAPP.isLogin = false;
        JPAPP.uid = "";
        Activity main = GoodsTesting.main();
        Thread.sleep(850); // the app drops a tap that follows another within 500-800 ms
        main.findViewById(R.id.entry_person_ly).performClick();
        JPUserActivity center = ShopServerRule.next(main, JPUserActivity.class);
        center.findViewById(R.id.jp_user_login).performClick();
        JPLoginActivity choice = ShopServerRule.next(center, JPLoginActivity.class);
        choice.findViewById(R.id.mUserAgreementIconRl).performClick();
        choice.findViewById(R.id.login_other).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.jp_login_account).performClick();
        JPUserLoginActivity login = ShopServerRule.next(choice, JPUserLoginActivity.class);
        View form = shown(login);
        ((EditText) form.findViewById(R.id.login_inputAccount)).setText(account);
        form.findViewById(R.id.login_findpass).performClick();
        return ShopServerRule.next(login, JPUserFindPassAct.class);
    }

    private static View shown(JPUserLoginActivity login) {
        for (Fragment fragment : login.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible() && fragment.getView().findViewById(R.id.login_findpass) != null) {
                return fragment.getView();
            }
        }
        throw new AssertionError("the login form is not shown");
    }

    /**
     * The launcher's guide, left with back, the main screen, and its personal-center entry.
     */
    public static JPUserActivity center() throws Exception {
        JPMainActivity main = GoodsTesting.main();
        GoodsTesting.tap(((EntryView) main.findViewById(R.id.user_favor_entry)).personLy);
        return GoodsTesting.next(main, JPUserActivity.class);
    }

    /** The user info that the center's user name opens. */
    public static JPUserInfoActivity userInfo(JPUserActivity center) throws Exception {
        GoodsTesting.tap(center.findViewById(R.id.jp_user_loginsuccess));
        return GoodsTesting.next(center, JPUserInfoActivity.class);
    }

    /**
     * The center's row of that title (as the server's personal-center data lists it), once shown.
     */
    public static View row(final JPUserActivity center, final String title) throws Exception {
        final View[] found = new View[1];
        ShopServerRule.waitFor(() -> {
            ViewGroup rows = (ViewGroup) center.findViewById(R.id.jp_user_ll_list);
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView titleView = (TextView) rows.getChildAt(i).findViewById(R.id.jp_user_persoal_title);
                if (titleView != null && title.equals(titleView.getText().toString())) {
                    found[0] = rows.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Fills in and saves the new-address screen that the screen opened last, and hands its answer
     * back to that screen.
     */
    public static void addAddress(Activity from, String mobile) throws Exception {
        Intent add = shadowOf(from).peekNextStartedActivity();
        JPMallDeliverAddressActivity address = ShopServerRule.next(from, JPMallDeliverAddressActivity.class);
        ((EditText) address.findViewById(R.id.deliver_name)).setText("张三");
        ((EditText) address.findViewById(R.id.deliver_mobile)).setText(mobile);
        ((EditText) address.findViewById(R.id.deliver_province)).setText("浙江");
        ((EditText) address.findViewById(R.id.deliver_addr)).setText("文三路1号");
        address.findViewById(R.id.deliver_save).performClick();
        ShopServerRule.waitFor(address::isFinishing);
        shadowOf(from).receiveResult(add, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
    }
}
