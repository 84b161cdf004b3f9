package com.pelvolin.sell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.JPWelGuideActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.gui.main.JPMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the goods tests share: the program's start up to the main screen, its menu and goods list,
 * and opening the screen that a screen started last.
 */
public final class GoodsTesting {

    private GoodsTesting() {
    }

    public interface Match {
        boolean holds(View view);
    }

    /**
     * The launcher's screen (the welcome guide), left with back as a new user may, leads to the
     * main screen.
     */
    public static JPMainActivity main() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        JPWelGuideActivity guide = Robolectric.buildActivity(JPWelGuideActivity.class, launch).setup().get();
        guide.onBackPressed();
        return next(guide, JPMainActivity.class);
    }

    /**
     * The main screen's menu, opened from the title's menu button.
     */
    public static void openMenu(JPMainActivity main) {
        main.findViewById(R.id.jp_title_back).performClick();
    }

    /**
     * The goods' block in a screen's goods list.
     */
    public static View goodsBlock(Activity screen, final String goodsId) {
        return find(screen.getWindow().getDecorView(), new Match() {
            @Override
            public boolean holds(View view) {
                Object goods = view.getTag(R.id.tag_block_good);
                return goods instanceof JPGoodsBean && goodsId.equals(((JPGoodsBean) goods).getGoods_id());
            }
        });
    }

    /**
     * A goods tapped in the main screen's list opens its page.
     */
    public static JPTemaiDetailActivity openGoods(final JPMainActivity main, final String goodsId) throws Exception {
        ShopServerRule.waitFor(() -> goodsBlock(main, goodsId) != null);
        tap(goodsBlock(main, goodsId));
        return next(main, JPTemaiDetailActivity.class);
    }

    /**
     * Taps as a person does, past the app's guard against double taps (800 ms across views).
     */
    public static void tap(View view) throws InterruptedException {
        Thread.sleep(900);
        view.performClick();
    }

    /**
     * Opens the screen that the given screen (or, for a start through the app's context, the
     * app) started last; fails if it is another.
     */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null || intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The first shown view under root that matches, or null.
     */
    public static View find(View root, Match match) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (match.holds(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
