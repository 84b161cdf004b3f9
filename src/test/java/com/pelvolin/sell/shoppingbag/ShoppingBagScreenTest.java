package com.pelvolin.sell.shoppingbag;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.sell.shoppingbag.gui.JPNewShoppingBagActivity;
import com.pelvolin.sell.shoppingbag.manager.JPShoppingBagActivityPresent;
import com.pelvolin.sell.shoppingbag.view.SellShoppingBagItemView;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.util.JPParams;
import com.pelvolin.ui.shoppingcart.net.AddToShoppingBagNet;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The shopping bag as the app opens it: its goods and totals from the server, a count raised from
 * the line, and a line deleted after the prompt into the recently removed goods.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingBagScreenTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    private JPNewShoppingBagActivity bag;

    @Before
    public void setUp() throws Exception {
        NetEngine.init(new JPParams());
        ShopServerRule.server().state.remove("bag/10001");
        ShopServerRule.server().userById("10001").remove("addresses");
        ShopServerRule.login("alice");
        AddToShoppingBagNet.getAddToShoppingBagNet("1001", "1001", 2).toBlocking().first();
        AddToShoppingBagNet.getAddToShoppingBagNet("1002", "1002", 1).toBlocking().first();
        JPShoppingBagActivityPresent.startShoppingBagAct(false);
        Intent intent = shadowOf(AppEngine.getApplication()).getNextStartedActivity();
        bag = Robolectric.buildActivity(JPNewShoppingBagActivity.class, intent).setup().get();
    }

    private List<SellShoppingBagItemView> lines() {
        List<SellShoppingBagItemView> lines = new ArrayList<SellShoppingBagItemView>();
        LinearLayout list = (LinearLayout) bag.findViewById(R.id.mLinearLayout);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof SellShoppingBagItemView) {
                lines.add((SellShoppingBagItemView) list.getChildAt(i));
            }
        }
        return lines;
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theBagListsItsGoodsChangesACountAndDeletesALine() throws Exception {
        ShopServerRule.waitFor(() -> lines().size() == 2);
        assertEquals("¥138.80 ", text(bag.getWindow().getDecorView(), R.id.jp_shoppingbag_totalPrice));
        assertEquals("纯棉T恤", text(lines().get(0), R.id.goodsTitle));

        lines().get(0).findViewById(R.id.goodsSkuUp).performClick();
        ShopServerRule.waitFor(() -> "3".equals(text(lines().get(0), R.id.goodsCount)));
        assertEquals("¥178.70 ", text(bag.getWindow().getDecorView(), R.id.jp_shoppingbag_totalPrice));

        lines().get(1).findViewById(R.id.deleteButton).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.positiveButton).performClick();
        // the deleted line moves down to the recently removed goods, where it can be put back
        ShopServerRule.waitFor(() -> "¥109.70 ".equals(text(bag.getWindow().getDecorView(), R.id.jp_shoppingbag_totalPrice)));
        assertEquals("帆布鞋", text(lines().get(1), R.id.goodsTitle));
        assertEquals(View.VISIBLE, lines().get(1).findViewById(R.id.stateButton).getVisibility());
    }
}
