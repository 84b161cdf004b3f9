package com.pelvolin.score;

import static com.pelvolin.score.PointsRulesTest.reset;
import static com.pelvolin.score.PointsRulesTest.run;
import static com.pelvolin.score.PointsRulesTest.user;
import static com.pelvolin.score.PointsScreensTest.signFromStart;
import static com.pelvolin.score.PointsScreensTest.tap;
import static com.pelvolin.score.PointsScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.manager.SignManager;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.JPSignActivity;
import com.pelvolin.ui.JPUserScoreActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.util.JPParams;
import com.pelvolin.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The sign-in screen and what it opens: signing in once a day, the user's points and their
 * records, the mall's tabs and the task list.
 */
@RunWith(RobolectricTestRunner.class)
public class SignScreensTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Before
    public void setUp() throws Exception {
        NetEngine.init(new JPParams());
        reset("10001", 120);
        ShopServerRule.login("alice");
        JPAPP.hasSign = 0;
        JPAPP.todayJuandou = 0;
    }

    @After
    public void tearDown() throws Exception {
        user("10001").remove("addresses");
    }

    static JPSignActivity openSign() throws Exception {
        JPSignActivity sign = signFromStart();
        ShopServerRule.waitFor(() -> text(sign, R.id.score_all).startsWith("我的积分"));
        return sign;
    }

    @Test
    public void signingInAddsTheDaysPointsOnceADay() throws Exception {
        JPSignActivity sign = openSign();
        assertEquals("我的积分 120", text(sign, R.id.score_all));
        assertEquals("+5", text(sign, R.id.add_score_tv));
        tap(sign.findViewById(R.id.sign_btn_layout));
        ShopServerRule.waitFor(() -> sign.findViewById(R.id.btn_sign_count).getVisibility() == View.VISIBLE);
        assertEquals("我的积分 125", text(sign, R.id.score_all));
        assertEquals("125", user("10001").optString("points"));
        assertEquals(View.GONE, sign.findViewById(R.id.sign_btn_layout).getVisibility());

        // opened again the same day, the screen shows the sign-in done
        JPAPP.hasSign = 0;
        JPSignActivity again = openSign();
        assertEquals(View.VISIBLE, again.findViewById(R.id.btn_sign_count).getVisibility());
        assertEquals("我的积分 125", text(again, R.id.score_all));
    }

    @Test
    public void aSecondSignInTheSameDayIsRefusedAsAlreadyDone() throws Exception {
        JPSignActivity sign = openSign();
        // signed in elsewhere after the screen loaded: its button is still offered
        assertEquals("1000", run(cb -> SignManager.requestJDdata(cb)).getCode());
        tap(sign.findViewById(R.id.sign_btn_layout));
        ShopServerRule.waitFor(() -> sign.findViewById(R.id.btn_sign_count).getVisibility() == View.VISIBLE);
        assertEquals("今天已经签到过了", ShadowToast.getTextOfLatestToast());
        assertEquals("125", user("10001").optString("points"));
    }

    @Test
    public void myPointsShowTheBalanceAndItsRecords() throws Exception {
        JPSignActivity sign = openSign();
        tap(sign.findViewById(R.id.score_all));
        JPUserScoreActivity score = ShopServerRule.next(sign, JPUserScoreActivity.class);
        ShopServerRule.waitFor(() -> "120".equals(text(score, R.id.jp_score_total)));
        ListView records = (ListView) score.findViewById(R.id.jp_score_list);
        ShopServerRule.waitFor(() -> records.getAdapter() != null);
        // the catalogue's two records, then the end of the list
        assertEquals(3, records.getAdapter().getCount());
        assertEquals("签到", PointsScreensTest.rowText(records, 0, R.id.jp_score_item_source));
        assertEquals("+5", PointsScreensTest.rowText(records, 0, R.id.jp_score_item_score));
        assertEquals("-50", PointsScreensTest.rowText(records, 1, R.id.jp_score_item_score));
    }

    @Test
    public void aSignedOutUserIsSentToLoginFromTheSignButton() throws Exception {
        UserPrefs.getInstance(AppEngine.getApplication()).clearUserInfo();
        JPAPP.isLogin = false;
        JPSignActivity sign = signFromStart();
        ShopServerRule.waitFor(() -> "登录查看积分".equals(text(sign, R.id.score_all)));
        assertEquals("+300积分", text(sign, R.id.jp_sign_task_lable));
        tap(sign.findViewById(R.id.sign_btn_layout));
        assertFalse(user("10001").has("last_sign_day"));
        assertTrue(org.robolectric.Shadows.shadowOf(AppEngine.getApplication()).getNextStartedActivity()
                .getComponent().getClassName().contains("Login"));
    }
}
