package com.pelvolin.ui.goodslist;

import static com.pelvolin.ui.goodslist.HomeTesting.fragment;
import static com.pelvolin.ui.goodslist.HomeTesting.goods;
import static com.pelvolin.ui.goodslist.HomeTesting.tap;
import static com.pelvolin.ui.goodslist.HomeTesting.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.gui.main.JPBrandZkListFragment;
import com.pelvolin.ui.goodslist.gui.main.JPListFragment;
import com.pelvolin.ui.goodslist.gui.main.JPMainActivity;
import com.pelvolin.ui.goodslist.gui.main.JPYuGaoListFragment;
import com.pelvolin.view.listview.PullListLayout;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home tabs of the main screen: each tab's goods list from the server, paged on scroll,
 * refreshed on a pull and back at the top on a tap of its tab; the coming-soon tab; the brands tab.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    /** How many catalogue goods hold the status and, with maxPrice above 0, cost no more. */
    private static int catalogue(boolean comingSoon, double maxPrice) throws Exception {
        JSONArray all = ShopServerRule.server().catalogue.getJSONArray("goods");
        int count = 0;
        for (int i = 0; i < all.length(); i++) {
            JSONObject g = all.getJSONObject(i);
            if ("2".equals(g.optString("status")) == comingSoon && (maxPrice <= 0 || g.optDouble("cprice") <= maxPrice)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void theFirstTabPagesOnScrollRefreshesOnPullAndGoesBackToTop() throws Exception {
        JPMainActivity main = HomeTesting.mainScreen();
        JPListFragment tab = fragment(main, JPListFragment.class, 0);
        ListView list = (ListView) tab.getView().findViewById(R.id.jp_list);
        int onSale = catalogue(false, 0);
        ShopServerRule.waitFor(() -> goods(list) != null && goods(list).getRealCount() > 0);
        // the first page, under the banner of its slides
        assertTrue(goods(list).getRealCount() < onSale);
        assertEquals(1, list.getHeaderViewsCount());

        // scrolled down until the last page is in, as a user does while a page is still on its way
        ShopServerRule.waitFor(() -> {
            list.scrollListBy(5000);
            return goods(list).getRealCount() == onSale;
        });

        PullListLayout pull = (PullListLayout) tab.getView().findViewById(R.id.mPullListLayout);
        pull.onPositionChanged(10000); // pulled past its header and let go
        pull.onReleased(10000);
        ShopServerRule.waitFor(() -> goods(list).getRealCount() < onSale);

        list.scrollListBy(300);
        assertTrue(list.getFirstVisiblePosition() > 0);
        tap(withText(main.findViewById(R.id.jp_horizontal_scrollview), "最新折扣"));
        ShopServerRule.waitFor(() -> list.getFirstVisiblePosition() == 0);
    }

    /** A user's slow drag of the list, from one height to another, let go without a fling. */
    private static void drag(View list, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void theBackToTopButtonStaysWhenTheListIsDraggedDownAgainWhileItFades() throws Exception {
        JPMainActivity main = HomeTesting.mainScreen();
        ListView list = (ListView) fragment(main, JPListFragment.class, 0).getView().findViewById(R.id.jp_list);
        ShopServerRule.waitFor(() -> goods(list) != null && goods(list).getRealCount() > 0);
        ShopServerRule.waitFor(() -> {
            list.scrollListBy(5000);
            return goods(list).getRealCount() == catalogue(false, 0);
        });
        drag(list, 400, 50);
        drag(list, 400, 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        View buttons = main.findViewById(R.id.jp_main_ly);
        assertNotNull(withText(buttons, "顶部"));
        // back at the top the button fades out; dragged down before it has gone, it comes back and stays
        drag(list, 50, 700);
        drag(list, 50, 700);
        drag(list, 400, 50);
        drag(list, 400, 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNotNull(withText(buttons, "顶部"));
    }

    @Test
    public void theOtherTabsShowTheirOwnLists() throws Exception {
        JPMainActivity main = HomeTesting.mainScreen();
        View tabs = main.findViewById(R.id.jp_horizontal_scrollview);

        tap(withText(tabs, "9.9包邮"));
        ListView jiu = (ListView) fragment(main, JPListFragment.class, 1).getView().findViewById(R.id.jp_list);
        int cheap = catalogue(false, 9.9);
        ShopServerRule.waitFor(() -> goods(jiu) != null && goods(jiu).getRealCount() == cheap);

        tap(withText(tabs, "明日预告"));
        ListView yugao = (ListView) fragment(main, JPYuGaoListFragment.class, 0).getView().findViewById(R.id.jp_list);
        int comingSoon = catalogue(true, 0);
        ShopServerRule.waitFor(() -> goods(yugao) != null && goods(yugao).getRealCount() == comingSoon);
        assertEquals("即将开抢", goods(yugao).getList().get(0).getToBuyStr());

        tap(withText(tabs, "品牌特卖"));
        ListView brands = (ListView) fragment(main, JPBrandZkListFragment.class, 0).getView().findViewById(R.id.jp_list);
        JSONArray all = ShopServerRule.server().catalogue.getJSONArray("brands");
        for (int i = 0; i < all.length(); i++) {
            String name = all.getJSONObject(i).getString("name");
            ShopServerRule.waitFor(() -> withText(brands, name) != null);
        }
    }
}
