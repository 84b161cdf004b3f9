package com.pelvolin.statist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.pelvolin.db.JPDBUtils;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.sell.GoodsTesting;
import com.pelvolin.sell.JPTemaiDetailActivity;
import com.pelvolin.statist.bean.StatistBean;
import com.pelvolin.statist.manager.RequestManager;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.goodslist.gui.main.JPMainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The rules every statistics record rests on: which page a record belongs to, where a visit
 * came from, and when a visit becomes a new session; and the records reaching the server's
 * statistics receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class StatistRulesTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Before
    public void setUp() {
        AppEngine.setApplication(RuntimeEnvironment.getApplication());
        JPStatistParams.getInstance().clearData();
    }

    @Test
    public void leavingAPageMakesItThePreviousOne() {
        JPStatistParams params = JPStatistParams.getInstance();
        params.setPageInfo(true, "page_brand", "12");
        params.setPageInfo(false, "page_brand", "12");
        params.setPageInfo(true, "page_goods", "99", "http://m.shop.example/g/99");

        assertEquals("page_goods", params.getPage_name());
        assertEquals("99", params.getPage_extend_params());
        assertEquals("page_brand", params.getPre_page());
        assertEquals("12", params.getPre_extend_params());
        assertEquals("", params.getWap_pre_url());
    }

    @Test
    public void pushSourceCarriesTheLinksSource() {
        JPStatistParams params = JPStatistParams.getInstance();
        params.setSource("qimi://pelvolin?type=22&source=sale0618", "push");
        assertEquals("push=sale0618", params.getSource());
        params.setSource("qimi://pelvolin?type=22", "push");
        assertEquals("push", params.getSource());
    }

    @Test
    public void aLongAbsenceStartsANewSession() {
        JPStatistical statistical = JPStatistical.getInstance();
        String first = statistical.getSessionId();

        statistical.initStatistTime();
        ShadowSystemClock.advanceBy(10, TimeUnit.MINUTES);
        statistical.resetSessionId();
        assertEquals(first, statistical.getSessionId());

        statistical.initStatistTime();
        ShadowSystemClock.advanceBy(31, TimeUnit.MINUTES);
        statistical.resetSessionId();
        assertNotEquals(first, statistical.getSessionId());
    }

    @Test
    public void aStartAndAGoodsPageReachTheReceiver() throws Exception {
        JPTemaiDetailActivity page = GoodsTesting.openGoods(GoodsTesting.main(), "1001");
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(page); // the user leaves the page
        ShopServerRule.settle();

        String session = null;
        for (JSONObject record : received("app.pageinfo")) {
            if ("page_temai_goods".equals(record.optString("pagename")) && "1001".equals(record.optString("page_extend_params"))) {
                session = record.optString("session_id");
            }
        }
        boolean started = false;
        for (JSONObject record : received("app.bootstrap")) {
            started |= record.optString("session_id").equals(session);
        }
        assertTrue("the goods page's record and its visit's start record", started);
    }

    @Test
    public void theHomeCarouselsStoredViewsReachTheReceiverAfterThePolicyInterval() throws Exception {
        JPMainActivity main = GoodsTesting.main();
        ShopServerRule.waitFor(() -> GoodsTesting.goodsBlock(main, "1001") != null);
        ShopServerRule.settle();
        assertNull(received("app.exposure")); // stored, not sent

        long interval = ShopServerRule.server().catalogue.getJSONObject("config").getJSONObject("config")
                .getJSONObject("policy").getLong("policy_time");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(interval + 1));
        ShopServerRule.settle();
        boolean viewed = false;
        for (JSONObject record : received("app.exposure")) {
            viewed |= "page_tab".equals(record.optString("pagename")) && !record.optString("lunbo_url").isEmpty();
        }
        assertTrue("the home carousel's views", viewed);
    }

    @Test
    public void aRefusedBatchIsDroppedWithItsRows() throws Exception {
        // a stored row of a kind (6) that the sender names no api for: the receiver cannot file it
        String record = "{\"jpid\":\"" + JPStatistical.getInstance().getJPID(RuntimeEnvironment.getApplication()) + "\"}";
        JPDBUtils.getInstance().insertStatist(System.currentTimeMillis(), 6, record);
        RequestManager.getInstance().uploadStatistLog(RuntimeEnvironment.getApplication(), 6, storedRows(6));
        ShopServerRule.settle();

        assertNull(received(""));
        assertEquals(0, storedRows(6).size()); // the refusal drops them
    }

    @Test
    public void rowsPostedWhileTheNetworkIsDownReachTheReceiverLater() throws Exception {
        String record = "{\"jpid\":\"" + JPStatistical.getInstance().getJPID(RuntimeEnvironment.getApplication()) + "\",\"mark\":\"offline\"}";
        JPDBUtils.getInstance().insertStatist(System.currentTimeMillis(), 3, record);
        String port = System.getProperty("https.proxyPort");
        System.setProperty("https.proxyPort", "1"); // the network is down
        try {
            RequestManager.getInstance().uploadStatistLog(RuntimeEnvironment.getApplication(), 3, storedRows(3));
            ShopServerRule.settle();
        } finally {
            System.setProperty("https.proxyPort", port);
        }
        RequestManager.getInstance().uploadStatistLog(RuntimeEnvironment.getApplication(), 3, storedRows(3));
        ShopServerRule.settle();

        boolean received = false;
        for (JSONObject row : received("app.event")) {
            received |= "offline".equals(row.optString("mark"));
        }
        assertTrue("the record kept while the network was down", received);
        assertEquals(0, storedRows(3).size());
    }

    /** The records the server's statistics receiver holds under an api, or null. */
    @SuppressWarnings("unchecked")
    private static List<JSONObject> received(String api) throws Exception {
        return ((Map<String, List<JSONObject>>) ShopServerRule.server().state.get("statist")).get(api);
    }

    private static List<StatistBean> storedRows(int status) throws Exception {
        List<StatistBean> rows = new ArrayList<StatistBean>();
        Cursor cursor = JPDBUtils.getInstance().openDatabase().rawQuery(
                "select id, data, statistical_log from jpstatistical where status = ?", new String[]{String.valueOf(status)});
        while (cursor.moveToNext()) {
            StatistBean row = new StatistBean(status, cursor.getLong(1), cursor.getString(2));
            row.setId(cursor.getInt(0));
            rows.add(row);
        }
        cursor.close();
        JPDBUtils.getInstance().closeDatabase();
        return rows;
    }
}
