package com.pelvolin.ui.sku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.ViewGroup;

import com.pelvolin.ui.sku.bean.JPTemaiGoodsSku;
import com.pelvolin.ui.sku.view.SkuLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Colour and size choice of a goods: what is still to choose, the SKU of a full choice, and the
 * values that need no choice.
 */
@RunWith(RobolectricTestRunner.class)
public class SkuChoiceRulesTest {

    private SkuLayout layout;

    private static JPTemaiGoodsSku sku(String id, String colour, String size, int stock) throws Exception {
        return new JPTemaiGoodsSku(new JSONObject().put("sku_id", id).put("av_zvalue", colour)
                .put("av_fvalue", size).put("cprice", "39.90").put("stock", stock));
    }

    @Before
    public void setUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new SkuLayout(activity);
        List<JPTemaiGoodsSku> skus = new ArrayList<JPTemaiGoodsSku>();
        skus.add(sku("1", "白色", "M", 20));
        skus.add(sku("2", "白色", "L", 15));
        skus.add(sku("3", "黑色", "M", 15));
        skus.add(sku("4", "黑色", "L", 0));
        layout.setAttrNames("颜色", "尺码");
        layout.setSkuList(skus);
    }

    private void tap(int row, String value) {
        ViewGroup group = (ViewGroup) layout.getChildAt(row);
        group.findViewWithTag(value).performClick();
    }

    @Test
    public void aFullChoiceGivesItsSkuAndAnUnsetValueItsHint() {
        assertEquals(SkuLayout.STATE_NO_Z, layout.getSelectedState());
        assertEquals("请选择颜色", layout.getSelectedStateString());
        assertNull(layout.getSelectedSku());

        tap(1, "黑色");
        assertEquals("请选择尺码", layout.getSelectedStateString());

        tap(3, "M");
        assertEquals(SkuLayout.STATE_SELECTED, layout.getSelectedState());
        assertNull(layout.getSelectedStateString());
        assertEquals("3", layout.getSelectedSku().getSku_id());

        // tapping the chosen colour again clears it
        tap(1, "黑色");
        assertNull(layout.getSelectedSku());
    }

    @Test
    public void aSingleValueIsChosenAndAnIdChoosesItsValues() throws Exception {
        List<JPTemaiGoodsSku> oneColour = new ArrayList<JPTemaiGoodsSku>();
        oneColour.add(sku("7", "蓝色", "39", 3));
        oneColour.add(sku("8", "蓝色", "40", 3));
        layout.setSkuList(oneColour);
        assertEquals(SkuLayout.STATE_NO_F, layout.getSelectedState());

        layout.setSelectSku("8");
        assertEquals("8", layout.getSelectedSku().getSku_id());
    }
}
