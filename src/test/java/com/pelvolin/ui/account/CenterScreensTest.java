package com.pelvolin.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvolin.net.core.NetEngine;
import com.pelvolin.sell.GoodsTesting;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.JPBrandListActivity;
import com.pelvolin.ui.JPFavorListActivity;
import com.pelvolin.ui.JPUserInfoActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.util.JPParams;
import com.pelvolin.ui.goodslist.HomeTesting;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.personalcenter.gui.JPUserActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The personal center of a signed-in user, reached from the program's start through the main
 * screen's entry: its name, which leads to the user info, and the entries with the counts the
 * server holds; the liked goods opened from their entry, one of them let go in the edit mode, and
 * the liked brand in the brand tab, shown by its name and let go there too. Alice's favourites
 * are put back afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class CenterScreensTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    private JSONObject alice;
    private Object likedBefore;
    private Object brandsBefore;

    @Before
    public void signIn() throws Exception {
        NetEngine.init(new JPParams());
        ShopServerRule.login("alice");
        alice = ShopServerRule.server().userById("10001");
        likedBefore = alice.opt("favor_goods");
        brandsBefore = alice.opt("favor_brands");
        alice.put("favor_goods", new JSONArray()
                .put(new JSONObject().put("goods_id", "1001").put("goods_type", "1"))
                .put(new JSONObject().put("goods_id", "1002").put("goods_type", "1")));
        // liked on brand 201's page, whose key is the brand's id and its shop's
        alice.put("favor_brands", new JSONArray().put(new JSONObject().put("brand_id", "201_1")));
    }

    @After
    public void putBack() throws Exception {
        alice.remove("favor_goods");
        if (likedBefore != null) {
            alice.put("favor_goods", likedBefore);
        }
        alice.remove("favor_brands");
        if (brandsBefore != null) {
            alice.put("favor_brands", brandsBefore);
        }
    }

    private static String label(View row) {
        return ((TextView) row.findViewById(R.id.jp_user_personal_lable)).getText().toString();
    }

    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id && view.isShown()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    @Test
    public void theCenterShowsTheUserAndTheCountsTheServerHolds() throws Exception {
        final JPUserActivity center = AccountTesting.center();
        assertEquals("alice", ((TextView) center.findViewById(R.id.jp_user_username)).getText().toString());
        ShopServerRule.waitFor(() -> "2件".equals(label(AccountTesting.row(center, "我喜欢的商品"))));
        assertEquals("120", label(AccountTesting.row(center, "我的积分")));

        // the user's name leads to the user info
        JPUserInfoActivity info = AccountTesting.userInfo(center);
        final TextView nick = (TextView) info.findViewById(R.id.jp_userinfo_nick);
        ShopServerRule.waitFor(() -> "alice".equals(nick.getText().toString()));
    }

    @Test
    public void aLikedGoodsIsLetGoFromTheFavouritesWhoseBrandTabListsTheLikedBrand() throws Exception {
        final JPUserActivity center = AccountTesting.center();
        GoodsTesting.tap(AccountTesting.row(center, "我喜欢的商品").findViewById(R.id.jp_user_item_root));
        Intent opened = shadowOf(center).getNextStartedActivity();
        assertEquals(JPFavorListActivity.class.getName(), opened.getComponent().getClassName());
        // the phone is turned once the favourites open: the screen is made again from its saved state
        ActivityController<JPFavorListActivity> screen = Robolectric.buildActivity(JPFavorListActivity.class, opened).setup();
        screen.recreate();
        final JPFavorListActivity favourites = screen.get();

        final View root = favourites.getWindow().getDecorView();
        final List<View> goods = new ArrayList<View>();
        ShopServerRule.waitFor(() -> {
            goods.clear();
            collect(root, R.id.del_view, goods);
            return favourites.findViewById(R.id.jp_title_right_text).isShown();
        });
        GoodsTesting.tap(favourites.findViewById(R.id.jp_title_right_text));
        ShopServerRule.waitFor(() -> {
            goods.clear();
            collect(root, R.id.del_view, goods);
            return goods.size() == 2;
        });
        goods.get(0).performClick();
        View delete = favourites.findViewById(R.id.favor_bottom_del);
        assertTrue(delete.isEnabled());
        delete.performClick();
        ShopServerRule.waitFor(() -> alice.getJSONArray("favor_goods").length() == 1 && !delete.isShown()); // edit mode ends

        HomeTesting.tap(HomeTesting.withText(favourites.findViewById(R.id.jp_favor_indicator), "品牌"));
        final View brands = ((FragmentStatePagerAdapter) ((ViewPager) favourites.findViewById(R.id.jp_favor_viewpager))
                .getAdapter()).getItem(1).getView();
        ShopServerRule.waitFor(() -> GoodsTesting.find(brands, view -> view.getTag(R.id.tag_block_good) != null) != null);
        View brand = GoodsTesting.find(brands, view -> view.getTag(R.id.tag_block_good) != null);
        assertEquals("示例女装", ((JPGoodsBean) brand.getTag(R.id.tag_block_good)).getTitle());
        assertTrue(brand.findViewById(R.id.block_custom_bottom).isShown());
        GoodsTesting.tap(brand); // its page opens
        assertEquals("201", GoodsTesting.next(favourites, JPBrandListActivity.class).getIntent().getStringExtra("content"));

        // let go in the edit mode, it leaves the server's list
        GoodsTesting.tap(favourites.findViewById(R.id.jp_title_right_text));
        final List<View> liked = new ArrayList<View>();
        ShopServerRule.waitFor(() -> {
            liked.clear();
            collect(brands, R.id.del_view, liked);
            return liked.size() == 1;
        });
        liked.get(0).performClick();
        brands.findViewById(R.id.favor_bottom_del).performClick();
        ShopServerRule.waitFor(() -> alice.getJSONArray("favor_brands").length() == 0);
    }
}
