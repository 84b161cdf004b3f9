package com.pelvolin.ui.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvolin.bean.ConfigBean;
import com.pelvolin.manager.core.CacheManager;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.R;
import com.pelvolin.ui.JPWelGuideActivity;
import com.pelvolin.ui.goodslist.gui.main.JPMainActivity;
import com.pelvolin.util.JPImageUtil;
import com.pelvolin.util.UserPrefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The program's start: the launcher shows the welcome guide on a first start, whose last page leads
 * to the main screen with the tabs of the server's start config; a later start shows the config's
 * full-screen ads, if any, or goes straight to the main screen. Prints what the first screens show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StartTest {

    @Rule
    public ShopServerRule server = new ShopServerRule();

    private static Intent launch() throws Exception {
        ShopServerRule.settle(); // the app's own start request is answered
        UserPrefs.getInstance(RuntimeEnvironment.getApplication()).clearUserInfo();
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    private static Intent next(android.app.Activity from, Class<?> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void theFirstStartShowsTheGuideWhoseLastPageLeadsToTheHomeTabs() throws Exception {
        JPWelGuideActivity guide = Robolectric.buildActivity(JPWelGuideActivity.class, launch()).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
        System.out.println("first screen: the welcome guide, " + pager.getAdapter().getCount() + " pages");
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        long now = SystemClock.uptimeMillis();
        guide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0));
        guide.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 200, 100, 0));
        assertTrue(guide.isFinishing());

        JPMainActivity main = Robolectric.buildActivity(JPMainActivity.class, next(guide, JPMainActivity.class)).setup().get();
        JSONArray tabs = ShopServerRule.server().catalogue.getJSONObject("config").getJSONObject("app_menu").getJSONArray("tab");
        List<String> expected = new ArrayList<String>();
        for (int i = 0; i < tabs.length(); i++) {
            expected.add(tabs.getJSONObject(i).getString("title"));
        }
        View shown = main.findViewById(R.id.jp_horizontal_scrollview);
        ShopServerRule.waitFor(() -> texts(shown).equals(expected));
        System.out.println("home screen tabs: " + texts(shown));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aLaterStartShowsTheConfigsAdsOrGoesToTheMainScreen() throws Exception {
        // a first start whose guide the user leaves with back: the next start is a later one
        Robolectric.buildActivity(JPWelGuideActivity.class, launch()).setup().get().onBackPressed();
        // the app's own start request has kept the server's full-screen ads; their pictures are saved once loaded
        List<ConfigBean> ads = (List<ConfigBean>) CacheManager.get("Setting_Start_fullList");
        assertNotNull(ads);
        JPImageUtil.saveBitToSd(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), ads.get(0).getPic());
        JPWelGuideActivity start = Robolectric.buildActivity(JPWelGuideActivity.class, launch()).setup().get();
        Intent shown = next(start, JPWelGuideActivity.class);
        JPWelGuideActivity carousel = Robolectric.buildActivity(JPWelGuideActivity.class, shown).setup().get();
        assertEquals(ads.size(), ((ViewPager) carousel.findViewById(R.id.pager)).getAdapter().getCount());
        carousel.findViewById(R.id.tet_jump_main).performClick();
        assertEquals(2, next(carousel, JPMainActivity.class).getIntExtra("fromWhere", 0));

        CacheManager.save("Setting_Start_fullList", null);
        start = Robolectric.buildActivity(JPWelGuideActivity.class, launch()).setup().get();
        assertTrue(start.isFinishing());
        next(start, JPMainActivity.class);
    }

    @Test
    public void aCarouselWithAdPicturesMissingOpensTheMainScreenOnce() throws Exception {
        launch();
        // the server's ad, whose picture the start saved, and two newer ones whose pictures are not
        // saved yet: the pager builds all three pages at once
        JSONObject ad = ShopServerRule.server().catalogue.getJSONObject("config").getJSONArray("full_ads").getJSONObject(0);
        ArrayList<ConfigBean> ads = new ArrayList<ConfigBean>();
        ads.add(new ConfigBean(ad));
        for (int i = 2; i <= 3; i++) {
            ads.add(new ConfigBean(new JSONObject(ad.toString()).put("id", "900" + i).put("pic", "http://img.shop.example/ads/start" + i + ".png")));
        }
        Intent shown = new Intent(RuntimeEnvironment.getApplication(), JPWelGuideActivity.class).putExtra("fullList", ads);
        JPWelGuideActivity carousel = Robolectric.buildActivity(JPWelGuideActivity.class, shown).setup().get();
        assertTrue(carousel.isFinishing());
        next(carousel, JPMainActivity.class);
        assertNull(shadowOf(carousel).getNextStartedActivity());
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
