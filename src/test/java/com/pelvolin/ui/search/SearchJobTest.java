package com.pelvolin.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.sell.GoodsTesting;
import com.pelvolin.sell.JPTemaiDetailActivity;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.JPSearchResultActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.ui.goodslist.gui.CustomPaintAdapter;
import com.pelvolin.ui.goodslist.gui.main.JPMainActivity;
import com.pelvolin.ui.search.view.FlowLayout;
import com.pelvolin.util.JPApiPrefs;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The search screen as the main screen's menu opens it: the shop's hot keywords and default keyword, a typed
 * keyword's goods, which open on a tap, and the history it leaves, an empty box searching the default
 * keyword, a keyword that finds nothing before one that finds goods, and one whose goods fill three pages.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Before
    public void setUp() throws Exception {
        // the shop's search url, as the start config hands it out (another test may have moved it)
        ShopServerRule.server().urlList.put("qimisearch", "http://mapi.shop.example/goods/search");
        JPApiPrefs.getInstance(AppEngine.getApplication()).removeSearchHistory();
    }

    /** From the program's start: the main screen's menu, then its search row. */
    private JPSearchResultActivity open() throws Exception {
        JPMainActivity main = GoodsTesting.main();
        GoodsTesting.openMenu(main);
        GoodsTesting.tap(main.findViewById(R.id.jp_search_searchLy));
        final JPSearchResultActivity search = GoodsTesting.next(main, JPSearchResultActivity.class);
        // the shop's hot keywords under their title
        final int hot = ShopServerRule.server().catalogue.getJSONObject("search").getJSONArray("hot_keywords").length();
        ShopServerRule.waitFor(() -> ((FlowLayout) search.findViewById(R.id.fl_tag_container)).getChildCount() == 1 + hot);
        return search;
    }

    private static String defaultKeyword() throws Exception {
        return ShopServerRule.server().catalogue.getJSONObject("search").getString("def_keywords");
    }

    private static List<AdapterGoodsBean> results(JPSearchResultActivity search) {
        ListView list = (ListView) search.findViewById(R.id.jp_list);
        if (list.getAdapter() == null) {
            return null;
        }
        return ((CustomPaintAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getList();
    }

    private static void searchFor(final JPSearchResultActivity search, String keyword) throws Exception {
        ((EditText) search.findViewById(R.id.jp_search_result_edit)).setText(keyword);
        search.findViewById(R.id.jp_search_searchBtn).performClick();
    }

    @Test
    public void aTypedKeywordShowsItsGoodsAndStaysInTheHistory() throws Exception {
        final JPSearchResultActivity search = open();
        EditText edit = (EditText) search.findViewById(R.id.jp_search_result_edit);
        assertEquals(defaultKeyword(), edit.getHint().toString());

        searchFor(search, "帆布鞋");
        ShopServerRule.waitFor(() -> results(search) != null && !results(search).isEmpty());
        assertEquals(View.VISIBLE, search.findViewById(R.id.jp_list).getVisibility());
        assertEquals("帆布鞋,", JPApiPrefs.getInstance(AppEngine.getApplication()).getSearchHistory());
        // a tap on the row opens its goods
        GoodsTesting.tap(GoodsTesting.goodsBlock(search, "1002"));
        assertEquals("1002", GoodsTesting.next(search, JPTemaiDetailActivity.class).getIntent().getStringExtra("content"));
    }

    @Test
    public void anEmptyBoxSearchesTheDefaultKeywordAndNothingFoundShowsRecommendations() throws Exception {
        final JPSearchResultActivity search = open();
        searchFor(search, "");
        ShopServerRule.waitFor(() -> results(search) != null && !results(search).isEmpty());
        assertEquals(defaultKeyword(), ((EditText) search.findViewById(R.id.jp_search_result_edit)).getText().toString());

        searchFor(search, "潜水艇");
        ShopServerRule.waitFor(() -> search.findViewById(R.id.nolist_header_layout) != null
                && search.findViewById(R.id.nolist_header_layout).getVisibility() == View.VISIBLE);
        assertEquals("没有找到相关商品，为您推荐",
                ((TextView) search.findViewById(R.id.jp_blocks_header_title)).getText().toString());
        assertTrue(!results(search).isEmpty());

        // a search that finds goods shows no such title above them
        searchFor(search, "围巾");
        ShopServerRule.waitFor(() -> search.findViewById(R.id.nolist_header_layout).getVisibility() == View.GONE);
        assertFalse(search.findViewById(R.id.jp_blocks_header_title).isShown());
    }

    @Test
    public void aKeywordWithManyGoodsBringsThemPageByPageAsTheListScrolls() throws Exception {
        // 23 goods of the host's named 毛线袜: pages of 10, 10 and 3
        JSONArray goods = ShopServerRule.server().catalogue.getJSONArray("goods");
        int before = goods.length();
        for (int i = 0; i < 23; i++) {
            goods.put(new JSONObject(goods.getJSONObject(0).toString()).put("goods_id", "19" + (10 + i)).put("title", "毛线袜"));
        }
        try {
            final JPSearchResultActivity search = open();
            searchFor(search, "毛线袜");
            final ListView list = (ListView) search.findViewById(R.id.jp_list);
            ShopServerRule.waitFor(() -> results(search) != null && results(search).size() == 10);
            // scrolled down until every goods has come and the footer says there is no more
            final TextView tips = (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
                    .findViewById(R.id.bottom_tipsTextView);
            ShopServerRule.waitFor(() -> {
                list.scrollListBy(2000);
                return results(search).size() == 23 && "没有更多了".contentEquals(tips.getText());
            });
            assertEquals("1932", results(search).get(22).getGid());
        } finally {
            while (goods.length() > before) {
                goods.remove(before);
            }
        }
    }
}
