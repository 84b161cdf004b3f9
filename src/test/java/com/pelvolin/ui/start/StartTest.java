package com.pelvolin.ui.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.R;
import com.pelvolin.ui.JPWelGuideActivity;
import com.pelvolin.ui.goodslist.gui.main.JPMainActivity;
import com.pelvolin.util.UserPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The program's start: the launcher (the welcome guide on a first start) leads to the main screen,
 * whose tabs are the ones the server's start config holds. Prints the tabs the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StartTest {

    @ClassRule
    public static ShopServerRule server = new ShopServerRule();

    @Test
    public void theLauncherLeadsToTheHomeTabsFromTheServer() throws Exception {
        UserPrefs.getInstance(RuntimeEnvironment.getApplication()).clearUserInfo();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<JPWelGuideActivity> guide = Robolectric.buildActivity(JPWelGuideActivity.class, launch).setup();
        guide.get().onBackPressed();
        Intent next = shadowOf(guide.get()).getNextStartedActivity();
        assertEquals(JPMainActivity.class.getName(), next.getComponent().getClassName());
        JPMainActivity main = Robolectric.buildActivity(JPMainActivity.class, next).setup().get();
        View tabs = main.findViewById(R.id.jp_horizontal_scrollview);
        ShopServerRule.waitFor(() -> texts(tabs).equals(Arrays.asList("最新折扣", "9.9包邮", "明日预告")));
        System.out.println("home screen tabs: " + texts(tabs));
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
