package com.pelvolin.ui.sku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvolin.net.core.NetEngine;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.util.JPParams;
import com.pelvolin.ui.sku.gui.SkuSelectorActivity;
import com.pelvolin.ui.sku.view.SkuLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The SKU selector as a goods opens it: colours and sizes with their price, a sold-out size, and
 * the chosen SKU going into the signed-in user's bag.
 */
@RunWith(RobolectricTestRunner.class)
public class SkuSelectorJobTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    private SkuSelectorActivity open(String goodsId) throws Exception {
        Activity goodsPage = Robolectric.buildActivity(Activity.class).setup().get();
        SkuSelectorActivity.start(goodsPage, goodsId, false);
        Intent intent = shadowOf(goodsPage).getNextStartedActivity();
        final SkuSelectorActivity selector = Robolectric.buildActivity(SkuSelectorActivity.class, intent).setup().get();
        ShopServerRule.waitFor(() -> selector.findViewById(R.id.skuselector_view).getVisibility() == View.VISIBLE);
        return selector;
    }

    private static void tap(SkuLayout layout, int row, String value) {
        ((ViewGroup) layout.getChildAt(row)).findViewWithTag(value).performClick();
    }

    @Test
    public void aChosenSkuShowsItsPriceAndGoesIntoTheBag() throws Exception {
        NetEngine.init(new JPParams());
        ShopServerRule.login("alice");
        SkuSelectorActivity selector = open("1002");
        SkuLayout sku = (SkuLayout) selector.findViewById(R.id.sku_detail);
        TextView selected = (TextView) selector.findViewById(R.id.sku_selected_txt);
        tap(sku, 1, "蓝色");
        tap(sku, 3, "39");
        assertEquals("已选：蓝色 39", selected.getText().toString());
        assertEquals("¥69.00", ((TextView) selector.findViewById(R.id.sku_price)).getText().toString());

        selector.findViewById(R.id.sku_btn).performClick();
        ShopServerRule.waitFor(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aSoldOutSizeSaysWhyAndAMissingChoiceAsksForIt() throws Exception {
        SkuSelectorActivity selector = open("1002");
        SkuLayout sku = (SkuLayout) selector.findViewById(R.id.sku_detail);
        selector.findViewById(R.id.sku_btn).performClick();
        assertEquals("请选择颜色", ShadowToast.getTextOfLatestToast());

        tap(sku, 1, "白色");
        tap(sku, 3, "39");
        assertEquals("该规格已抢光", ShadowToast.getTextOfLatestToast());
        assertTrue(sku.getSelectedSku().getStock() == 0);
    }
}
