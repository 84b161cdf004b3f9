package com.pelvolin.ui.goodslist;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvolin.net.core.NetEngine;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.JPDialogActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.advert.gui.AdTransferPageActivity;
import com.pelvolin.ui.common.util.JPParams;
import com.pelvolin.ui.magazine.gui.MagazineActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The home part's screens that stand on their own: the activity dialog, the magazine and the
 * rewarded-ad page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    private static Intent dialog() {
        return new Intent(RuntimeEnvironment.getApplication(), JPDialogActivity.class);
    }

    @Test
    public void theDialogShowsWhatItIsGivenAndClosesWithoutIt() {
        JPDialogActivity shown = Robolectric.buildActivity(JPDialogActivity.class,
                dialog().putExtra("title", "新品上架").putExtra("jumpText", "去看看")).setup().get();
        assertFalse(shown.isFinishing());
        assertEquals("新品上架", ((TextView) shown.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, shown.findViewById(R.id.content).getVisibility());
        assertEquals("去看看", ((Button) shown.findViewById(R.id.positiveButton)).getText().toString());
        assertEquals("取消", ((Button) shown.findViewById(R.id.negativeButton)).getText().toString());
        shown.findViewById(R.id.negativeButton).performClick();
        assertTrue(shown.isFinishing());

        JPDialogActivity toast = Robolectric.buildActivity(JPDialogActivity.class,
                dialog().putExtra("type", "48").putExtra("content", "已复制")).setup().get();
        assertTrue(toast.isFinishing());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());

        assertTrue(Robolectric.buildActivity(JPDialogActivity.class, dialog()).setup().get().isFinishing());
    }

    @Test
    public void theMagazineCountsItsPagesFromTheServer() throws Exception {
        NetEngine.init(new JPParams());
        MagazineActivity magazine = Robolectric.buildActivity(MagazineActivity.class).setup().get();
        TextView total = (TextView) magazine.findViewById(R.id.totalPage);
        ShopServerRule.waitFor(() -> "/2".equals(total.getText().toString()));
        assertEquals("1", ((TextView) magazine.findViewById(R.id.nowPage)).getText().toString());
    }

    @Test
    public void theAdPageClosesWhenTheAdDoes() {
        AdTransferPageActivity page = Robolectric.buildActivity(AdTransferPageActivity.class,
                new Intent().putExtra("content_default", "{\"code_id\":\"1\"}")).setup().get();
        EventBus.getDefault().post("", "onAdClose");
        assertTrue(page.isFinishing());
    }
}
