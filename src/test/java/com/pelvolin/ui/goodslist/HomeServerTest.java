package com.pelvolin.ui.goodslist;

import android.util.SparseArray;

import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.lib.Callback;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.common.util.JPParams;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.ui.goodslist.bean.JPCategoryFilter;
import com.pelvolin.ui.goodslist.bean.SelectSortBean;
import com.pelvolin.ui.goodslist.manager.FloorManager;
import com.pelvolin.ui.goodslist.manager.MainTab;
import com.pelvolin.ui.goodslist.manager.ZheKouManager;
import com.pelvolin.util.ConfigPrefs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules of the home lists, fetched by the app's own managers from the shop's server stand-in:
 * the discount tab's last page and built-in link, a category list's price sort, the floors' rows
 * and a path the server does not know (the tabs and links tests walk the lists from the launcher).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeServerTest {

    private static final String HOST = "http://mapi.shop.example/";

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Before
    public void setUp() throws Exception {
        NetEngine.init(new JPParams());
        ConfigPrefs.getInstance(AppEngine.getApplication())
                .setUrlList(new JSONObject(ShopServerRule.server().urlList).toString());
    }

    interface Start {
        MyAsyncTask<Void, Void, MapBean> start(Callback<MapBean> callback);
    }

    private static MapBean run(Start start) throws Exception {
        final MapBean[] result = new MapBean[1];
        start.start(new Callback<MapBean>() {
            @Override
            public void call(MapBean bean) {
                result[0] = bean;
            }
        });
        ShopServerRule.waitFor(() -> result[0] != null);
        return result[0];
    }

    @SuppressWarnings("unchecked")
    private static List<AdapterGoodsBean> goods(MapBean bean) {
        return (List<AdapterGoodsBean>) bean.get("goods");
    }

    @Test
    public void theLastPageSaysSoldOutAndTheBuiltInLinkLoadsDespiteItsPlaceholders() throws Exception {
        String link = HOST + "goods/zhe/list?catname=newest_zhe";
        MapBean second = run(cb -> ZheKouManager.requestData(link, 2, cb));
        // seven goods on sale: the second page is the last, and has no slides
        assertEquals(1, second.getInt("has_more_page"));
        assertNull(second.get("slides"));
        // the sold-out goods says so on its button
        assertEquals("已抢光", goods(second).get(2).getToBuyStr());

        // the built-in tab link still holds its ${name} placeholders; the page comes all the same
        MapBean builtIn = run(cb -> ZheKouManager.requestData(MainTab.APP_ZHE_CRAZY, 1, cb));
        assertEquals("1000", builtIn.getCode());
        assertEquals("1007", goods(builtIn).get(0).getGoods().getGoods_id());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aCategoryListSortsByPriceDown() throws Exception {
        String link = HOST + "goods/zhe/list?catname=1";
        MapBean byPriceDown = run(cb -> ZheKouManager.requestData(link, 1, 2, 0, cb));
        List<AdapterGoodsBean> list = goods(byPriceDown);
        assertEquals(3, list.size());
        assertEquals("1007", list.get(0).getGoods().getGoods_id());
        assertEquals("1001", list.get(2).getGoods().getGoods_id());
        assertEquals("价格", ((List<SelectSortBean>) byPriceDown.get("sort_tabs")).get(0).getTitle());
        assertNotNull((JPCategoryFilter) byPriceDown.get("filter"));
        assertNotNull(byPriceDown.get("share_info"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theFloorsKnowTheRowTheirGoodsStartAt() throws Exception {
        MapBean floors = run(cb -> FloorManager.requestFloor(HOST + "goods/floor/list", cb));
        assertEquals("1000", floors.getCode());
        // two floors, each a header and its goods (three, then two); an unpaired short goods
        // before a header keeps a row of its own, so the second floor starts at row 3
        assertEquals(7, goods(floors).size());
        assertTrue(goods(floors).get(4).isFloorHeader());
        SparseArray<Integer> pos = (SparseArray<Integer>) floors.getOfType("floor_pos");
        assertEquals(0, (int) pos.get(0));
        assertEquals(3, (int) pos.get(1));
    }

    @Test
    public void aPathTheServerDoesNotKnowGivesNoGoods() throws Exception {
        MapBean unknown = run(cb -> ZheKouManager.requestData(HOST + "goods/none/list", 1, cb));
        assertFalse("1000".equals(unknown.getCode()));
        assertNull(unknown.get("goods"));
    }

}
