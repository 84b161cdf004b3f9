package com.pelvolin.ui.goodslist;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvolin.net.core.NetEngine;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.JPBrandListActivity;
import com.pelvolin.ui.JPDialogActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.advert.gui.AdTransferPageActivity;
import com.pelvolin.ui.common.util.JPParams;
import com.pelvolin.ui.goodslist.gui.main.JPListFragment;
import com.pelvolin.ui.goodslist.gui.main.JPMainActivity;
import com.pelvolin.ui.magazine.gui.MagazineActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

import static com.pelvolin.ui.goodslist.HomeTesting.fragment;
import static com.pelvolin.ui.goodslist.HomeTesting.open;
import static com.pelvolin.ui.goodslist.HomeTesting.slide;
import static com.pelvolin.ui.goodslist.HomeTesting.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The activity dialog, opened by a slide of the main screen's banner (its link type), and its
 * branches; the magazine and the rewarded-ad page, which no link, entry or push of the app opens,
 * started by their class.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    private static Intent dialog() {
        return new Intent(RuntimeEnvironment.getApplication(), JPDialogActivity.class);
    }

    @Test
    public void aSlideOpensTheDialogWhoseButtonLeadsOn() throws Exception {
        JPMainActivity main = HomeTesting.mainScreen();
        ViewPager banner = (ViewPager) fragment(main, JPListFragment.class, 0).getView().findViewById(R.id.jp_banner);
        tap(slide(banner, "type=45&"));
        JPDialogActivity shown = open(JPDialogActivity.class);
        assertEquals("新品上架", ((TextView) shown.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, shown.findViewById(R.id.content).getVisibility());
        assertEquals("取消", ((Button) shown.findViewById(R.id.negativeButton)).getText().toString());
        Button go = (Button) shown.findViewById(R.id.positiveButton);
        assertEquals("去看看", go.getText().toString());
        go.performClick();
        assertTrue(shown.isFinishing());
        assertEquals("202", open(JPBrandListActivity.class).getIntent().getStringExtra("content"));
    }

    @Test
    public void theDialogClosesOnCancelOrWithoutTextAndOnlyToastsType48() {
        JPDialogActivity shown = Robolectric.buildActivity(JPDialogActivity.class,
                dialog().putExtra("message", "活动说明")).setup().get();
        assertEquals(View.GONE, shown.findViewById(R.id.titleLy).getVisibility());
        assertEquals("确定", ((Button) shown.findViewById(R.id.positiveButton)).getText().toString());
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
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }
}
