package com.pelvolin.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvolin.bean.HotKeyBean;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.lib.Callback;
import com.pelvolin.manager.JPSearchManager;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.util.ConfigPrefs;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The search requests the search screen makes: the default and hot keywords, a keyword that
 * matches (by title, category or brand), one that matches nothing (the shop's recommendations
 * come instead) and an empty keyword.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchRulesTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Before
    public void setUp() throws Exception {
        ShopServerRule.server().urlList.put("qimisearch", "http://mapi.shop.example/goods/search");
        ConfigPrefs.getInstance(AppEngine.getApplication())
                .setUrlList(new JSONObject(ShopServerRule.server().urlList).toString());
    }

    private static MapBean await(final MapBean[] holder) throws Exception {
        ShopServerRule.waitFor(() -> holder[0] != null);
        return holder[0];
    }

    private static Callback<MapBean> into(final MapBean[] holder) {
        return new Callback<MapBean>() {
            @Override
            public void call(MapBean bean) {
                holder[0] = bean;
            }
        };
    }

    private static MapBean search(String keyword) throws Exception {
        MapBean[] result = new MapBean[1];
        JPSearchManager.getSearchList(keyword, 1, into(result));
        return await(result);
    }

    @Test
    public void theDefaultAndHotKeywordsComeFromTheShop() throws Exception {
        MapBean[] result = new MapBean[1];
        JPSearchManager.getHotTag("http://mapi.shop.example/goods/search/keywords", "", "android", into(result));
        MapBean bean = await(result);
        assertEquals("T恤", bean.getString("def_keywords"));
        List<HotKeyBean> hot = bean.getOfType("hot_keywords");
        assertEquals(3, hot.size());
        assertEquals(1, hot.get(0).getIs_red());
    }

    @Test
    public void aKeywordFindsItsGoodsAndAnUnknownOneTheRecommendations() throws Exception {
        MapBean found = search("帆布鞋");
        List<AdapterGoodsBean> goods = found.getOfType("data");
        assertEquals(1, goods.size());
        assertEquals(0, found.getInt("has_more_page"));
        assertTrue(((List<?>) found.get("ext_goods")).isEmpty());
        // a category name matches all its goods, whatever their titles
        org.json.JSONArray all = ShopServerRule.server().catalogue.getJSONArray("goods");
        int inHome = 0;
        for (int i = 0; i < all.length(); i++) {
            inHome += "3".equals(all.getJSONObject(i).optString("category")) ? 1 : 0;
        }
        assertEquals(inHome, ((List<?>) search("居家").get("data")).size());

        MapBean none = search("潜水艇");
        assertTrue(((List<?>) none.get("data")).isEmpty());
        assertEquals(ShopServerRule.server().catalogue.getJSONArray("goods").length(), ((List<?>) none.get("ext_goods")).size());
        assertEquals("没有找到相关商品，为您推荐", none.getString("ext_title"));

        assertEquals("2002", search("  ").getCode());
    }
}
