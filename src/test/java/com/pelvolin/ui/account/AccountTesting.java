package com.pelvolin.ui.account;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvolin.sell.GoodsTesting;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.gui.main.JPMainActivity;
import com.pelvolin.ui.personalcenter.gui.JPUserActivity;
import com.pelvolin.view.EntryView;

/**
 * What the account tests share: the personal center as a new user reaches it from the program's
 * start, and the center's rows.
 */
final class AccountTesting {

    private AccountTesting() {
    }

    /**
     * The launcher's guide, left with back, the main screen, and its personal-center entry.
     */
    static JPUserActivity center() throws Exception {
        JPMainActivity main = GoodsTesting.main();
        GoodsTesting.tap(((EntryView) main.findViewById(R.id.user_favor_entry)).personLy);
        return GoodsTesting.next(main, JPUserActivity.class);
    }

    /**
     * The center's row of that title (as the server's personal-center data lists it), once shown.
     */
    static View row(final JPUserActivity center, final String title) throws Exception {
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
}
