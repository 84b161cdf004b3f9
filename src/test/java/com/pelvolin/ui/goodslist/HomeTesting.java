package com.pelvolin.ui.goodslist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolin.sell.GoodsTesting;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.common.util.click.CheckClickUtil;
import com.pelvolin.ui.goodslist.bean.SlideBean;
import com.pelvolin.ui.goodslist.gui.CustomPaintAdapter;
import com.pelvolin.ui.goodslist.gui.main.JPMainActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The home tests' way in: a start from the launcher (the app's own start request answered) whose
 * welcome guide the user leaves with back, to the main screen, and the screen the app opens next.
 */
public class HomeTesting {

    public static JPMainActivity mainScreen() throws Exception {
        ShopServerRule.settle();
        return GoodsTesting.main();
    }

    /** The screen the app started last, of the class expected, set up. */
    public static <T extends Activity> T open(Class<T> expected) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The index-th fragment of the class on the screen. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(FragmentActivity screen, Class<T> type, int index) throws Exception {
        List<Fragment> found = new ArrayList<Fragment>();
        ShopServerRule.waitFor(() -> {
            found.clear();
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f)) {
                    found.add(f);
                }
            }
            return found.size() > index && found.get(index).getView() != null;
        });
        return (T) found.get(index);
    }

    /** The view that takes the click of a view (itself or the nearest parent with a listener). */
    public static View clickable(View view) {
        View v = view;
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * A user's tap, well after the last one: the app drops taps closer than 800 ms to the last
     * (a static time that earlier tests leave behind on their own clock), so that is reset first.
     */
    public static void tap(View view) throws Exception {
        settleTaps();
        clickable(view).performClick();
    }

    /** Forgets the app's last tap (CheckClickUtil's time, one for every view), so the next one is taken. */
    public static void settleTaps() throws Exception {
        Field last = CheckClickUtil.class.getDeclaredField("lastTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    /** The row of a list that shows the text. */
    public static void tapRow(ListView list, String text) throws Exception {
        ShopServerRule.waitFor(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                settleTaps();
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The goods adapter of a home list, null before its first page. */
    public static CustomPaintAdapter goods(ListView list) {
        return list.getAdapter() == null ? null
                : (CustomPaintAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The slide of a banner whose link holds the text, the banner swiped on until it shows. */
    public static View slide(ViewPager banner, String link) throws Exception {
        ShopServerRule.waitFor(() -> banner.getChildCount() > 0);
        for (int swipes = 0; swipes < 10; swipes++) {
            for (int i = 0; i < banner.getChildCount(); i++) {
                if (((SlideBean) banner.getChildAt(i).getTag()).url.contains(link)) {
                    return banner.getChildAt(i);
                }
            }
            banner.setCurrentItem(banner.getCurrentItem() + 1, false);
        }
        throw new AssertionError("no slide " + link);
    }

    /** The first visible view under root showing the text. */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
