package com.pelvolin.ui.goodslist;

import static com.pelvolin.ui.goodslist.HomeTesting.fragment;
import static com.pelvolin.ui.goodslist.HomeTesting.goods;
import static com.pelvolin.ui.goodslist.HomeTesting.open;
import static com.pelvolin.ui.goodslist.HomeTesting.slide;
import static com.pelvolin.ui.goodslist.HomeTesting.tap;
import static com.pelvolin.ui.goodslist.HomeTesting.tapRow;
import static com.pelvolin.ui.goodslist.HomeTesting.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.JPBrandListActivity;
import com.pelvolin.ui.JPSortListActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.categorys.JPCategorysActivity;
import com.pelvolin.ui.goodslist.gui.category.JPSortListFragment;
import com.pelvolin.ui.goodslist.gui.main.JPListFragment;
import com.pelvolin.ui.goodslist.gui.main.JPMainActivity;
import com.pelvolin.ui.login.gui.JPUserLoginActivity;
import com.pelvolin.util.UserPrefs;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Where the main screen leads: its banner's slides to a brand (whose coupons a user takes) and to
 * a category's brands, the left menu to a sort list (filtered), the float banner to its brand.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeLinksTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    private static ViewPager banner(JPMainActivity main) throws Exception {
        return (ViewPager) fragment(main, JPListFragment.class, 0).getView().findViewById(R.id.jp_banner);
    }

    private static JSONObject brand(String id) throws Exception {
        JSONArray brands = ShopServerRule.server().catalogue.getJSONArray("brands");
        for (int i = 0; i < brands.length(); i++) {
            if (id.equals(brands.getJSONObject(i).optString("id"))) {
                return brands.getJSONObject(i);
            }
        }
        throw new AssertionError("no brand " + id);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aSlideOpensTheBrandWhoseCouponTheUserTakes() throws Exception {
        ShopServerRule.server().state.remove("home.coupons.10001");
        UserPrefs.getInstance(RuntimeEnvironment.getApplication()).clearUserInfo();
        tap(slide(banner(HomeTesting.mainScreen()), "type=23&content=201"));
        JPBrandListActivity page = open(JPBrandListActivity.class);
        JSONArray coupons = brand("201").getJSONArray("coupons");
        GridView grid = (GridView) page.findViewById(R.id.brand_coupon_grid);
        ShopServerRule.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == coupons.length());
        assertNotNull(withText(page.getWindow().getDecorView(), brand("201").getString("name")));
        // signed out, a coupon asks for the login first
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        open(JPUserLoginActivity.class);

        ShopServerRule.login("alice");
        tap(slide(banner(HomeTesting.mainScreen()), "type=23&content=201"));
        JPBrandListActivity signedIn = open(JPBrandListActivity.class);
        GridView coupons2 = (GridView) signedIn.findViewById(R.id.brand_coupon_grid);
        ShopServerRule.waitFor(() -> coupons2.getAdapter() != null);
        coupons2.performItemClick(coupons2.getAdapter().getView(0, null, coupons2), 0, 0);
        String taken = coupons.getJSONObject(0).getString("coupon_id");
        ShopServerRule.waitFor(() -> ((List<String>) ShopServerRule.server().state.get("home.coupons.10001")).contains(taken)
                && withText(coupons2, "已领取") != null);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aCouponTakenFromTheFullListKeepsItsResultOnItsOwnRow() throws Exception {
        ShopServerRule.server().state.remove("home.coupons.10001");
        JSONObject brand = brand("201");
        JSONArray before = brand.getJSONArray("coupons");
        JSONArray more = new JSONArray(before.toString());
        for (int i = 0; i < 6; i++) {
            more.put(new JSONObject().put("coupon_id", "c201x" + i).put("money", "5").put("expire_time", "2030-12-31"));
        }
        brand.put("coupons", more);
        try {
            InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a finger on the screen
            ShopServerRule.login("alice");
            tap(slide(banner(HomeTesting.mainScreen()), "type=23&content=201"));
            JPBrandListActivity page = open(JPBrandListActivity.class);
            GridView grid = (GridView) page.findViewById(R.id.brand_coupon_grid);
            ShopServerRule.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
            grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
            ListView list = (ListView) page.findViewById(R.id.coupon_window_list);
            ShopServerRule.waitFor(() -> list.getChildCount() > 0);
            // the first coupon taken, and the list scrolled on while its claim runs
            tap(list.getChildAt(0).findViewById(R.id.pickup_coupons_pickup));
            list.scrollListBy(400);
            ShopServerRule.waitFor(() -> ((List<String>) ShopServerRule.server().state.get("home.coupons.10001")).contains("c201a"));
            ShopServerRule.settle();
            // the row now showing another coupon does not take the claim's result
            assertNull(withText(list, "已领取"));
        } finally {
            brand.put("coupons", before);
        }
    }

    @Test
    public void theOtherSlideOpensACategorysBrandsThatLeadToTheBrand() throws Exception {
        tap(slide(banner(HomeTesting.mainScreen()), "type=39&content=1"));
        JPCategorysActivity category = open(JPCategorysActivity.class);
        ListView brands = (ListView) category.findViewById(R.id.jp_list);
        ShopServerRule.waitFor(() -> goods(brands) != null);
        // the one brand of the category
        assertEquals(1, goods(brands).getRealCount());
        tap(category.findViewById(R.id.jp_pinpailistzk_layout));
        assertEquals("201", open(JPBrandListActivity.class).getIntent().getStringExtra("content"));
    }

    @Test
    public void theLeftMenuOpensASortListThatFilters() throws Exception {
        JPMainActivity main = HomeTesting.mainScreen();
        tap(main.findViewById(R.id.jp_title_back));
        ListView menu = (ListView) main.findViewById(R.id.menu_sort_listview);
        tapRow(menu, "女装");
        JPSortListActivity sorted = open(JPSortListActivity.class);

        JSONArray all = ShopServerRule.server().catalogue.getJSONArray("goods");
        int inCategory = 0;
        int cheap = 0;
        for (int i = 0; i < all.length(); i++) {
            JSONObject g = all.getJSONObject(i);
            if ("1".equals(g.optString("category")) && !"2".equals(g.optString("status"))) {
                inCategory++;
                cheap += g.optDouble("cprice") < 50 ? 1 : 0;
            }
        }
        final int cheapGoods = cheap;
        ListView list = (ListView) fragment(sorted, JPSortListFragment.class, 0).getView().findViewById(R.id.jp_list);
        final int count = inCategory;
        ShopServerRule.waitFor(() -> goods(list) != null && goods(list).getRealCount() == count);

        // the filter of the title bar's right: "50元以下"
        tap(sorted.findViewById(R.id.jp_title_right_text));
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView choices = (ListView) filter.getContentView().findViewById(R.id.sort_filter_list);
        tapRow(choices, "50元以下");
        ShopServerRule.waitFor(() -> goods(list).getRealCount() == cheapGoods);
    }

    @Test
    public void theFloatBannerShowsThePopupAndOpensItsPage() throws Exception {
        JPMainActivity main = HomeTesting.mainScreen();
        View banner = main.findViewById(R.id.middleFloatBannerView);
        ShopServerRule.waitFor(() -> banner.getVisibility() == View.VISIBLE);
        tap(banner.findViewById(R.id.bannerImageView));
        JSONObject popup = ShopServerRule.server().catalogue.getJSONObject("home").getJSONObject("popup").getJSONObject("config");
        assertEquals(popup.getString("look"), open(JPBrandListActivity.class).getIntent().getStringExtra("content"));
        assertEquals(View.GONE, banner.getVisibility());
    }
}
