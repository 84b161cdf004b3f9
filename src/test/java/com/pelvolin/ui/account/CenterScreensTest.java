package com.pelvolin.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.JPFavorListActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.util.JPParams;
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

/**
 * The personal center of a signed-in user, as the main screen's entry opens it: its name and the
 * entries with the counts the server holds; the liked goods opened from their entry, one of them
 * let go in the edit mode. Alice's favourites are put back afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class CenterScreensTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    private Activity host;
    private JSONObject alice;
    private Object likedBefore;

    @Before
    public void signIn() throws Exception {
        NetEngine.init(new JPParams());
        ShopServerRule.login("alice");
        alice = ShopServerRule.server().userById("10001");
        likedBefore = alice.opt("favor_goods");
        alice.put("favor_goods", new JSONArray()
                .put(new JSONObject().put("goods_id", "1001").put("goods_type", "1"))
                .put(new JSONObject().put("goods_id", "1002").put("goods_type", "1")));
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void putBack() throws Exception {
        alice.remove("favor_goods");
        if (likedBefore != null) {
            alice.put("favor_goods", likedBefore);
        }
    }

    private static <T extends Activity> T started(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The entry row of the personal center whose title is the given one. */
    private static View entry(JPUserActivity center, String title) {
        ViewGroup rows = (ViewGroup) center.findViewById(R.id.jp_user_ll_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView titleView = (TextView) rows.getChildAt(i).findViewById(R.id.jp_user_persoal_title);
            if (titleView != null && title.equals(titleView.getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        return null;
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
        JPUserActivity.startUserAct(host, false);
        final JPUserActivity center = started(shadowOf(host).getNextStartedActivity(), JPUserActivity.class);
        assertEquals("alice", ((TextView) center.findViewById(R.id.jp_user_username)).getText().toString());
        ShopServerRule.waitFor(() -> entry(center, "我喜欢的商品") != null);
        assertEquals("2件", label(entry(center, "我喜欢的商品")));
        assertEquals("120", label(entry(center, "我的积分")));
    }

    @Test
    public void aLikedGoodsIsLetGoFromTheFavourites() throws Exception {
        JPUserActivity.startUserAct(host, false);
        final JPUserActivity center = started(shadowOf(host).getNextStartedActivity(), JPUserActivity.class);
        ShopServerRule.waitFor(() -> entry(center, "我喜欢的商品") != null);
        entry(center, "我喜欢的商品").findViewById(R.id.jp_user_item_root).performClick();
        final JPFavorListActivity favourites = started(
                shadowOf(AppEngine.getApplication()).getNextStartedActivity(), JPFavorListActivity.class);

        final View root = favourites.getWindow().getDecorView();
        final List<View> goods = new ArrayList<View>();
        ShopServerRule.waitFor(() -> {
            goods.clear();
            collect(root, R.id.del_view, goods);
            return favourites.findViewById(R.id.jp_title_right_text).isShown();
        });
        Thread.sleep(600); // the app drops a tap that follows another within 500 ms, on any view
        favourites.findViewById(R.id.jp_title_right_text).performClick();
        ShopServerRule.waitFor(() -> {
            goods.clear();
            collect(root, R.id.del_view, goods);
            return goods.size() == 2;
        });
        goods.get(0).performClick();
        View delete = favourites.findViewById(R.id.favor_bottom_del);
        assertTrue(delete.isEnabled());
        delete.performClick();
        ShopServerRule.waitFor(() -> alice.getJSONArray("favor_goods").length() == 1);
    }
}
