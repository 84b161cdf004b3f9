package com.pelvolin.score;

import static com.pelvolin.score.PointsRulesTest.reset;
import static com.pelvolin.score.PointsRulesTest.resetLottery;
import static com.pelvolin.score.PointsRulesTest.run;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolin.net.core.NetEngine;
import com.pelvolin.score.manager.JPIntegralMallManager;
import com.pelvolin.score.ui.JPMyGiftDetailActivity;
import com.pelvolin.score.ui.JPMyGiftListActivity;
import com.pelvolin.score.ui.JPMyGiftListFragment;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.JPFollowUsActivity;
import com.pelvolin.ui.JPTaskListActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.util.JPParams;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The points jobs through their screens, as the app opens them, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PointsScreensTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Before
    public void setUp() throws Exception {
        NetEngine.init(new JPParams());
        reset("10001", 120);
        ShopServerRule.login("alice");
    }

    /** Builds the screen that the last start of this activity asked for. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Builds the screen that the app last started through its application (Controller). */
    static <T extends Activity> T nextFromApp(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    static ListView giftList(JPMyGiftListActivity screen, int type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof JPMyGiftListFragment && fragment.getArguments().getInt("type") == type
                    && fragment.getView() != null) {
                return (ListView) fragment.getView().findViewById(com.pelvolin.im.R.id.jp_list);
            }
        }
        return null;
    }

    @Test
    public void myGiftsListTheLotteryTicketAndOpenItsDetail() throws Exception {
        resetLottery("m202");
        run(cb -> JPIntegralMallManager.requestExchangeOrLottery("mall/dolottery", "10001", "m202", null, null,
                "alice", null, cb));

        Activity mall = Robolectric.buildActivity(Activity.class).setup().get();
        JPMyGiftListActivity.startJPMyGiftListActivity(mall, 1, false);
        JPMyGiftListActivity gifts = next(mall, JPMyGiftListActivity.class);
        ShopServerRule.waitFor(() -> giftList(gifts, 1) != null && giftList(gifts, 1).getAdapter() != null
                && giftList(gifts, 1).getAdapter().getCount() > 0);
        ListView list = giftList(gifts, 1);
        list.performItemClick(list.getChildAt(0), 0, 0);

        JPMyGiftDetailActivity detail = next(gifts, JPMyGiftDetailActivity.class);
        TextView title = (TextView) detail.findViewById(R.id.tv_gift_detail_title);
        ShopServerRule.waitFor(() -> "电影票两张".equals(title.getText().toString()));
        assertEquals("待开奖", ((TextView) detail.findViewById(R.id.tv_rl_gift_detail_state)).getText().toString());
        assertEquals("我的抽奖记录(1)",
                ((TextView) detail.findViewById(R.id.tv_gift_detail_draw_myrecord_amount)).getText().toString());
    }

    @Test
    public void theTaskListShowsWhichTasksAreDoneAndOpensAnOpenOne() throws Exception {
        Controller.startActivity("com.pelvolin.ui.JPTaskListActivity");
        JPTaskListActivity tasks = nextFromApp(JPTaskListActivity.class);
        ListView list = (ListView) tasks.findViewById(R.id.jp_list);
        // alice's mobile is verified (206); the two follow tasks are open
        ShopServerRule.waitFor(() -> "已完成".equals(rowText(list, 0, R.id.jp_task_state)));
        assertEquals("去完成", rowText(list, 1, R.id.jp_task_state));

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        JPFollowUsActivity follow = next(tasks, JPFollowUsActivity.class);
        TextView code = (TextView) follow.findViewById(R.id.jp_follow_code);
        ShopServerRule.waitFor(() -> "Q10001".equals(code.getText().toString()));
    }
}
