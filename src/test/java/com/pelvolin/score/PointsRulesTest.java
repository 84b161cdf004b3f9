package com.pelvolin.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.manager.SignManager;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.score.bean.AdapterIntegralBean;
import com.pelvolin.score.bean.JPGiftDetailBean;
import com.pelvolin.score.bean.JPGiftListBean;
import com.pelvolin.score.bean.JPMallGoodsBean;
import com.pelvolin.score.manager.JPIntegralMallManager;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.util.JPParams;
import com.pelvolin.util.JPUrl;
import com.pelvolin.util.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the points jobs rest on, through the app's own managers against the server stand-in:
 * one sign-in a day and its streak, the exchange's points and stock checks, the lottery decided at
 * its draw and the prize claim, the mall's list pages and the signed-out answers.
 */
@RunWith(RobolectricTestRunner.class)
public class PointsRulesTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    interface Start {
        AsyncTask<Void, Void, MapBean> start(CallBack<MapBean> callBack);
    }

    /** Runs one manager request and gives its answer. */
    static MapBean run(Start start) throws Exception {
        final MapBean[] result = new MapBean[1];
        start.start(new CallBack<MapBean>() {
            @Override
            public void callBack(MapBean bean) {
                result[0] = bean;
            }
        });
        ShopServerRule.waitFor(() -> result[0] != null);
        return result[0];
    }

    static JSONObject user(String uid) throws Exception {
        return ShopServerRule.server().userById(uid);
    }

    static JSONObject mallGoods(String kind, String id) throws Exception {
        JSONArray all = ShopServerRule.server().catalogue.getJSONObject("points_mall").getJSONArray(kind);
        for (int i = 0; i < all.length(); i++) {
            if (id.equals(all.getJSONObject(i).optString("goods_id"))) {
                return all.getJSONObject(i);
            }
        }
        throw new IllegalArgumentException(id);
    }

    /** The users' point records as the catalogue has them. */
    private static final Map<String, String> SCORES = new HashMap<String, String>();

    /** A user with these points, the catalogue's point records, no gifts, no sign-in yet and one address. */
    static void reset(String uid, int points) throws Exception {
        JSONObject user = user(uid);
        if (!SCORES.containsKey(uid)) {
            SCORES.put(uid, String.valueOf(user.optJSONArray("scores")));
        }
        user.put("points", String.valueOf(points));
        user.put("scores", "null".equals(SCORES.get(uid)) ? new JSONArray() : new JSONArray(SCORES.get(uid)));
        user.remove("gifts");
        user.remove("last_sign_day");
        user.remove("sign_days");
        user.put("addresses", new JSONArray().put(new JSONObject().put("id", "a" + uid).put("username", "张三")
                .put("mobile", user.optString("mobile")).put("province", "浙江").put("city", "杭州").put("town", "西湖区")
                .put("addr", "文三路1号").put("default", "1")));
    }

    /** A lottery with no tickets, drawing in an hour. */
    static void resetLottery(String id) throws Exception {
        JSONObject goods = mallGoods("lottery", id);
        goods.put("tickets", new JSONArray()).put("drawn", false).put("draw_at", System.currentTimeMillis() + 3600000L);
        goods.remove("winners");
    }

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

    @Test
    @SuppressWarnings("unchecked")
    public void aSignInStoresThePointsAndTheStreakRaisesThemUpTo40() throws Exception {
        MapBean first = run(cb -> SignManager.requestJDdata(cb));
        assertEquals("1000", first.getCode());
        assertEquals("5", ((Map<String, String>) first.get("data")).get("amount"));
        assertEquals("125", JPAPP.points);
        assertEquals("125", UserPrefs.getInstance(AppEngine.getApplication()).getJDcount());
        assertEquals(1, JPAPP.hasSign);
        assertEquals("签到", user("10001").getJSONArray("scores").getJSONObject(0).optString("source"));

        // signed yesterday on the 7th day in a row: the 8th gives 40, and so does every day after
        long today = user("10001").getLong("last_sign_day");
        user("10001").put("last_sign_day", today - 1).put("sign_days", 7);
        assertEquals("40", ((Map<String, String>) run(cb -> SignManager.requestJDdata(cb)).get("data")).get("amount"));
        user("10001").put("last_sign_day", today - 1);
        MapBean ninth = run(cb -> SignManager.requestJDdata(cb));
        assertEquals("40", ((Map<String, String>) ninth.get("data")).get("amount"));
        assertEquals("9", ((Map<String, String>) ninth.get("data")).get("days"));

        // a day missed starts the streak again
        user("10001").put("last_sign_day", today - 2);
        MapBean menu = run(cb -> SignManager.requestSignMenuData(cb));
        assertEquals("0", menu.getString("has_sign"));
        assertEquals(5, JPAPP.todayJuandou);
    }

    @Test
    public void aSignedOutUserSeesTheSignScreenButCannotSignIn() throws Exception {
        UserPrefs.getInstance(AppEngine.getApplication()).clearUserInfo();
        JPAPP.isLogin = false;
        MapBean menu = run(cb -> SignManager.requestSignMenuData(cb));
        assertEquals("1000", menu.getCode());
        assertEquals("积分兑换", ((String[]) menu.get("point"))[1]);
        assertNull(menu.get("has_sign"));

        assertEquals("2003", run(cb -> SignManager.requestJDdata(cb)).getCode());
        assertEquals("2003", run(cb -> JPIntegralMallManager.requestUserScoreData(JPUrl.Member_Point, cb)).getCode());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anExchangeTakesThePointsAndOneOfTheStockUnlessThePointsAreTooFew() throws Exception {
        JPMallGoodsBean cup = (JPMallGoodsBean) run(cb -> JPIntegralMallManager.requestGoodsExchangeDetialData(
                "mall/exchange/detail", "m101", cb)).get("goods");
        assertEquals(100, cup.getPoint());
        assertEquals(2, cup.getStatus());
        int stock = Integer.parseInt(cup.getStock());

        MapBean done = run(cb -> JPIntegralMallManager.requestExchangeOrLottery("mall/doexchange", "10001", "m101",
                "浙江杭州西湖区文三路1号", "13800000001", "张三", "", cb));
        assertEquals("1000", done.getCode());
        assertEquals("20", run(cb -> JPIntegralMallManager.requestUserScoreData(JPUrl.Member_Point, cb)).get("total_points"));
        assertEquals(stock - 1, mallGoods("exchange", "m101").getInt("stock"));
        JPGiftListBean gift = ((ArrayList<JPGiftListBean>) run(cb -> JPIntegralMallManager.requestMyGiftData(1, 1, cb))
                .get("data")).get(0);
        assertEquals("保温杯", gift.getTitle());
        assertEquals("待发货", gift.getStatus_msg());

        // 20 points left: the next cup is refused with the code the result screen shows as "earn points"
        MapBean tooFew = run(cb -> JPIntegralMallManager.requestExchangeOrLottery("mall/doexchange", "10001", "m101",
                "浙江杭州西湖区文三路1号", "13800000001", "张三", "", cb));
        assertEquals("1007", tooFew.getCode());
        assertEquals(stock - 1, mallGoods("exchange", "m101").getInt("stock"));

        // none left, and not started yet
        assertEquals(3, ((JPMallGoodsBean) run(cb -> JPIntegralMallManager.requestGoodsExchangeDetialData(
                "mall/exchange/detail", "m103", cb)).get("goods")).getStatus());
        assertEquals(1, ((JPMallGoodsBean) run(cb -> JPIntegralMallManager.requestGoodsExchangeDetialData(
                "mall/exchange/detail", "m104", cb)).get("goods")).getStatus());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theLotteryIsDecidedAtItsDrawAndOnlyTheWinnerClaimsThePrize() throws Exception {
        resetLottery("m201");
        user("10002").put("points", "10");
        MapBean ticket = run(cb -> JPIntegralMallManager.requestExchangeOrLottery("mall/dolottery", "10001", "m201",
                null, null, "alice", null, cb));
        assertEquals("1000", ticket.getCode());
        String number = ticket.getString("number");
        JPGiftListBean mine = ((ArrayList<JPGiftListBean>) run(cb -> JPIntegralMallManager.requestMyGiftData(1, 2, cb))
                .get("data")).get(0);
        JPGiftDetailBean waiting = (JPGiftDetailBean) run(cb -> JPIntegralMallManager.requestGiftDetail(
                mine.getMorder_id(), "m201", mine.getLog_id(), cb)).get("data");
        assertEquals("0", waiting.getMorder_status_code());
        assertEquals(number, waiting.getLottery_list().get(0).getLottery_no());

        ShopServerRule.login("bob");
        MapBean bobs = run(cb -> JPIntegralMallManager.requestExchangeOrLottery("mall/dolottery", "10002", "m201",
                null, null, "bob", null, cb));
        assertEquals("1000", bobs.getCode());
        assertEquals("1005", run(cb -> JPIntegralMallManager.requestExchangeOrLottery("mall/dolottery", "10002", "m201",
                null, null, "bob", null, cb)).getCode()); // no points left for a second ticket

        // the draw time passes: one prize, the first ticket wins
        mallGoods("lottery", "m201").put("draw_at", System.currentTimeMillis() - 1);
        JPGiftListBean bobsGift = ((ArrayList<JPGiftListBean>) run(cb -> JPIntegralMallManager.requestMyGiftData(1, 2, cb))
                .get("data")).get(0);
        assertEquals("未中奖", bobsGift.getStatus_msg());
        assertEquals("2001", run(cb -> JPIntegralMallManager.requestPrizeData("a10002", bobsGift.getMorder_id(), cb)).getCode());

        ShopServerRule.login("alice");
        JPGiftDetailBean won = (JPGiftDetailBean) run(cb -> JPIntegralMallManager.requestGiftDetail(
                mine.getMorder_id(), "m201", mine.getLog_id(), cb)).get("data");
        assertEquals("2", won.getMorder_status_code());
        assertEquals("本期中奖号: " + number, won.getMorder_draw_no());
        assertEquals("1", won.getHas_address());
        MapBean claimed = run(cb -> JPIntegralMallManager.requestPrizeData("a10001", mine.getMorder_id(), cb));
        assertEquals("1000", claimed.getString("claim_status"));
        assertTrue(claimed.getString("claim_content").contains("文三路1号"));
        assertEquals("2001", run(cb -> JPIntegralMallManager.requestPrizeData("a10001", mine.getMorder_id(), cb)).getCode());
        assertEquals("4", ((ArrayList<AdapterIntegralBean>) run(cb -> JPIntegralMallManager.requestData(
                "mall/goods/lottery", 1, cb, 1)).get("data")).get(0).getBean().getStatus());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theMallListShowsEachGoodsStatusAndEndsAfterItsLastPage() throws Exception {
        MapBean page = run(cb -> JPIntegralMallManager.requestData("mall/goods/exchange", 1, cb, 0));
        ArrayList<AdapterIntegralBean> goods = (ArrayList<AdapterIntegralBean>) page.get("data");
        assertEquals(4, goods.size());
        assertEquals("120", UserPrefs.getInstance(AppEngine.getApplication()).getJDcount());
        int app = AppEngine.getApplication().getResources().getColor(R.color.common_app);
        int green = AppEngine.getApplication().getResources().getColor(R.color.common_green);
        int grey = AppEngine.getApplication().getResources().getColor(R.color.common_grey);
        assertEquals(app, goods.get(0).getStatusColor());   // running
        assertEquals(grey, goods.get(2).getStatusColor());  // none left, on the exchange tab
        assertEquals(green, goods.get(3).getStatusColor()); // not started

        MapBean past = run(cb -> JPIntegralMallManager.requestData("mall/goods/exchange", 2, cb, 0));
        assertEquals("2001", past.getCode());
        assertNull(past.get("data"));
    }
}
