package com.pelvolin.sell;

import com.pelvolin.sell.shoppingbag.gui.JPNewShoppingBagActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.gui.main.JPMainActivity;
import com.pelvolin.view.EntryView;

/**
 * What the bag tests share: the bag opened from the program's start, by the main screen's bag
 * entry.
 */
public final class BagTesting {

    private BagTesting() {
    }

    public static JPNewShoppingBagActivity openBagFromMain() throws Exception {
        JPMainActivity main = GoodsTesting.main();
        GoodsTesting.tap(((EntryView) main.findViewById(R.id.user_favor_entry)).shoppingbagLy);
        return GoodsTesting.next(main, JPNewShoppingBagActivity.class);
    }
}
