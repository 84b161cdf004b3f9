package com.pelvolin.score;

import static com.pelvolin.score.PointsRulesTest.mallGoods;
import static com.pelvolin.score.PointsRulesTest.reset;
import static com.pelvolin.score.PointsRulesTest.resetLottery;
import static com.pelvolin.score.PointsRulesTest.run;
import static com.pelvolin.score.PointsRulesTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolin.net.core.NetEngine;
import com.pelvolin.score.manager.JPIntegralMallManager;
import com.pelvolin.score.ui.JPIntegralMallActivity;
import com.pelvolin.score.ui.JPIntegralMallFragment;
import com.pelvolin.score.ui.JPMallGoodsDrawActivity;
import com.pelvolin.score.ui.JPMallGoodsExchangeActivity;
import com.pelvolin.score.ui.JPMallTradeDetailActivity;
import com.pelvolin.score.ui.JPMallTradeResultActivity;
import com.pelvolin.score.ui.JPMyGiftDetailActivity;
import com.pelvolin.score.ui.JPMyGiftListActivity;
import com.pelvolin.score.ui.JPMyGiftListFragment;
import com.pelvolin.score.ui.JPPrizeResultActivity;
import com.pelvolin.sell.GoodsTesting;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.account.AccountTesting;
import com.pelvolin.ui.goodslist.HomeTesting;
import com.pelvolin.ui.JPSignActivity;
import com.pelvolin.ui.goodslist.gui.main.JPMainActivity;
import com.pelvolin.ui.JPFollowUsActivity;
import com.pelvolin.ui.JPTaskListActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.register.gui.JPUserRegisterPhoneActivity;
import com.pelvolin.ui.common.util.JPParams;
import com.pelvolin.view.ContentLayout;


import org.junit.After;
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
        reset("10002", 0);
        ShopServerRule.login("alice");
    }

    @After
    public void tearDown() throws Exception {
        user("10001").remove("addresses");
        user("10002").remove("addresses");
    }

    /** A tap as a person makes it, not within the app's 800 ms of the last one (its check is shared by all views). */
    static void tap(View view) throws Exception {
        HomeTesting.settleTaps();
        view.performClick();
    }

    /** The sign-in screen as a user reaches it: the launcher, then the main screen's right title button. */
    static JPSignActivity signFromStart() throws Exception {
        JPMainActivity main = GoodsTesting.main();
        View gift = main.findViewById(R.id.jp_title_rightLy);
        assertTrue(gift.isShown());
        tap(gift);
        return ShopServerRule.next(main, JPSignActivity.class);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** The list of a pager's page once it shows rows. */
    static ListView pageList(FragmentActivity screen, Class<? extends Fragment> page, int type) throws Exception {
        ListView[] found = new ListView[1];
        ShopServerRule.waitFor(() -> {
            for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
                if (page.isInstance(fragment) && fragment.getArguments().getInt("type") == type && fragment.getView() != null) {
                    found[0] = (ListView) fragment.getView().findViewById(com.pelvolin.im.R.id.jp_list);
                }
            }
            return found[0] != null && found[0].getAdapter() != null && found[0].getAdapter().getCount() > 0;
        });
        return found[0];
    }

    /** Opens the mall from the sign-in screen by one of its two entries, and taps the first goods of the tab. */
    static JPIntegralMallActivity openMallGoods(int entry, int type) throws Exception {
        JPSignActivity sign = signFromStart();
        tap(sign.findViewById(entry));
        JPIntegralMallActivity mall = ShopServerRule.next(sign, JPIntegralMallActivity.class);
        ListView list = pageList(mall, JPIntegralMallFragment.class, type);
        tap(list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.block_custom_left));
        return mall;
    }

    /** A draw of the lottery tab's first goods, opened from the mall, up to its result page. */
    static JPMallTradeResultActivity draw() throws Exception {
        Activity mall = openMallGoods(R.id.jp_goods_lucky_layout, 1);
        JPMallGoodsDrawActivity goods = ShopServerRule.next(mall, JPMallGoodsDrawActivity.class);
        ShopServerRule.waitFor(() -> "扫地机器人".equals(text(goods, R.id.goods_exchange_title)));
        tap(goods.findViewById(R.id.goods_exchange_status));
        ShopServerRule.waitFor(() -> shadowOf(goods).peekNextStartedActivity() != null);
        JPMallTradeDetailActivity detail = ShopServerRule.next(goods, JPMallTradeDetailActivity.class);
        tap(detail.findViewById(R.id.trade_detail_btn));
        return ShopServerRule.next(detail, JPMallTradeResultActivity.class);
    }

    @Test
    public void theMallExchangesAGoodsForPointsToTheDefaultAddress() throws Exception {
        int stock = mallGoods("exchange", "m101").getInt("stock");
        Activity mall = openMallGoods(R.id.jp_goods_change_layout, 0);
        JPMallGoodsExchangeActivity goods = ShopServerRule.next(mall, JPMallGoodsExchangeActivity.class);
        ShopServerRule.waitFor(() -> "保温杯".equals(text(goods, R.id.goods_exchange_title)));
        tap(goods.findViewById(R.id.goods_exchange_status));

        JPMallTradeDetailActivity[] detail = new JPMallTradeDetailActivity[1];
        ShopServerRule.waitFor(() -> shadowOf(goods).peekNextStartedActivity() != null);
        detail[0] = ShopServerRule.next(goods, JPMallTradeDetailActivity.class);
        assertEquals("张三", text(detail[0], R.id.trade_detail_contact_name));
        tap(detail[0].findViewById(R.id.trade_detail_btn));

        JPMallTradeResultActivity result = ShopServerRule.next(detail[0], JPMallTradeResultActivity.class);
        ShopServerRule.waitFor(() -> "兑换成功".equals(text(result, R.id.trade_result_status)));
        assertEquals("20", user("10001").optString("points"));
        assertEquals(stock - 1, mallGoods("exchange", "m101").getInt("stock"));
    }

    @Test
    public void tooFewPointsKeepTheExchangeButtonOff() throws Exception {
        ShopServerRule.login("bob");
        Activity mall = openMallGoods(R.id.jp_goods_change_layout, 0);
        JPMallGoodsExchangeActivity goods = ShopServerRule.next(mall, JPMallGoodsExchangeActivity.class);
        ShopServerRule.waitFor(() -> "保温杯".equals(text(goods, R.id.goods_exchange_title)));
        View button = goods.findViewById(R.id.goods_exchange_status);
        tap(button);
        // the points check answers 0 points: the button stays off and no trade page opens
        ContentLayout content = (ContentLayout) goods.findViewById(R.id.content_layout);
        ShopServerRule.waitFor(() -> content.getLoadingView().getVisibility() == View.GONE);
        assertFalse(button.isEnabled());
        assertNull(shadowOf(goods).getNextStartedActivity());
    }

    @Test
    public void aDrawGivesATicketAndTheServersDrawDecidesThePrizeThatIsClaimed() throws Exception {
        resetLottery("m201");
        JPMallTradeResultActivity result = draw();
        ShopServerRule.waitFor(() -> "参与成功".equals(text(result, R.id.trade_result_status)));
        assertEquals("您的抽奖号：2010001", text(result, R.id.trade_result_success_msg));
        assertEquals("110", user("10001").optString("points"));

        // the draw time passes; the first ticket wins, and a winner without an address claims the
        // gift through the new-address screen
        mallGoods("lottery", "m201").put("draw_at", System.currentTimeMillis() - 1);
        user("10001").remove("addresses");
        tap(result.findViewById(R.id.trade_gift_btn));
        JPMyGiftListActivity gifts = ShopServerRule.next(result, JPMyGiftListActivity.class);
        ListView list = pageList(gifts, JPMyGiftListFragment.class, 1);
        assertEquals("已中奖", rowText(list, 0, R.id.tv_item_gift_state));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        JPMyGiftDetailActivity gift = ShopServerRule.next(gifts, JPMyGiftDetailActivity.class);
        ShopServerRule.waitFor(() -> gift.findViewById(R.id.tv_gift_detail_draw_get).isShown());
        tap(gift.findViewById(R.id.tv_gift_detail_draw_get));
        AccountTesting.addAddress(gift, "13800000001");
        ShopServerRule.waitFor(() -> shadowOf(gift).peekNextStartedActivity() != null);
        JPPrizeResultActivity prize = ShopServerRule.next(gift, JPPrizeResultActivity.class);
        assertTrue(text(prize, R.id.tvPrizeClaimContent).contains("文三路1号"));
    }

    @Test
    public void aDrawRefusedForWantOfANumberLeadsToBindingOne() throws Exception {
        resetLottery("m201");
        String mobile = user("10001").optString("mobile");
        user("10001").put("mobile", "");
        try {
            JPMallTradeResultActivity result = draw();
            ShopServerRule.waitFor(() -> "马上去绑定手机".equals(text(result, R.id.trade_result_btn)));
            tap(result.findViewById(R.id.trade_result_btn));
            // the name the page starts resolves, as on a phone, to the register-phone screen
            Intent bind = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            ActivityInfo screen = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(bind.getComponent(), 0);
            assertEquals(JPUserRegisterPhoneActivity.class.getName(), screen.targetActivity);
            Robolectric.buildActivity(JPUserRegisterPhoneActivity.class, bind).setup();
        } finally {
            user("10001").put("mobile", mobile);
        }
    }

    @Test
    public void myGiftsListTheLotteryTicketAndOpenItsDetail() throws Exception {
        resetLottery("m202");
        run(cb -> JPIntegralMallManager.requestExchangeOrLottery("mall/dolottery", "10001", "m202", null, null,
                "alice", null, cb));

        JPSignActivity sign = signFromStart();
        tap(sign.findViewById(R.id.jp_goods_lucky_layout));
        JPIntegralMallActivity mall = ShopServerRule.next(sign, JPIntegralMallActivity.class);
        tap(mall.findViewById(R.id.jp_title_rightLy));
        JPMyGiftListActivity gifts = ShopServerRule.next(mall, JPMyGiftListActivity.class);
        ListView list = pageList(gifts, JPMyGiftListFragment.class, 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        JPMyGiftDetailActivity detail = ShopServerRule.next(gifts, JPMyGiftDetailActivity.class);
        ShopServerRule.waitFor(() -> "电影票两张".equals(text(detail, R.id.tv_gift_detail_title)));
        assertEquals("待开奖", text(detail, R.id.tv_rl_gift_detail_state));
        assertEquals("我的抽奖记录(1)", text(detail, R.id.tv_gift_detail_draw_myrecord_amount));
    }

    @Test
    public void theTaskListShowsWhichTasksAreDoneAndOpensAnOpenOne() throws Exception {
        tap(signFromStart().findViewById(R.id.jp_sign_task));
        JPTaskListActivity tasks = ShopServerRule.next(RuntimeEnvironment.getApplication(), JPTaskListActivity.class);
        ListView list = (ListView) tasks.findViewById(R.id.jp_list);
        // alice's mobile is verified (206); the two follow tasks are open
        ShopServerRule.waitFor(() -> "已完成".equals(rowText(list, 0, R.id.jp_task_state)));
        assertEquals("去完成", rowText(list, 1, R.id.jp_task_state));

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        JPFollowUsActivity follow = ShopServerRule.next(tasks, JPFollowUsActivity.class);
        ShopServerRule.waitFor(() -> "Q10001".equals(text(follow, R.id.jp_follow_code)));
    }
}
