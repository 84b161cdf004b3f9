package com.pelvolin.ui.search;

import static org.junit.Assert.assertEquals;

import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.lib.Callback;
import com.pelvolin.manager.JPSearchManager;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.util.ConfigPrefs;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The search request the search screen makes: a keyword matches the goods by title, and a
 * category's or a brand's name all the goods in it, whatever their titles.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchRulesTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Before
    public void setUp() throws Exception {
        // as the main screen's start config leaves it: the server's urls (the shop's search url,
        // which another test may have moved) where ApiUrlUtils reads them
        ShopServerRule.server().urlList.put("qimisearch", "http://mapi.shop.example/goods/search");
        ConfigPrefs.getInstance(AppEngine.getApplication())
                .setUrlList(new JSONObject(ShopServerRule.server().urlList).toString());
    }

    private static MapBean search(String keyword) throws Exception {
        final MapBean[] result = new MapBean[1];
        JPSearchManager.getSearchList(keyword, 1, new Callback<MapBean>() {
            @Override
            public void call(MapBean bean) {
                result[0] = bean;
            }
        });
        ShopServerRule.waitFor(() -> result[0] != null);
        return result[0];
    }

    /** How many catalogue goods have that value under that key. */
    private static int goodsWith(String key, String value) throws Exception {
        JSONArray all = ShopServerRule.server().catalogue.getJSONArray("goods");
        int count = 0;
        for (int i = 0; i < all.length(); i++) {
            count += value.equals(all.getJSONObject(i).optString(key)) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void aKeywordMatchesTitlesCategoriesAndBrands() throws Exception {
        assertEquals(goodsWith("title", "帆布鞋"), ((List<?>) search("帆布鞋").get("data")).size());
        JSONArray categories = ShopServerRule.server().catalogue.getJSONArray("categories");
        String home = categories.getJSONObject(2).getString("name");
        assertEquals(goodsWith("category", categories.getJSONObject(2).getString("id")), ((List<?>) search(home).get("data")).size());
        JSONArray brands = ShopServerRule.server().catalogue.getJSONArray("brands");
        assertEquals(goodsWith("brand_id", brands.getJSONObject(1).getString("id")),
                ((List<?>) search(brands.getJSONObject(1).getString("name")).get("data")).size());
    }
}
