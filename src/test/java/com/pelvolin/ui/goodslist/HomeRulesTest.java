package com.pelvolin.ui.goodslist;

import com.pelvolin.bean.MenuBean;
import com.pelvolin.manager.core.CacheManager;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.ui.goodslist.bean.CategoryBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.bean.SelectSortBean;
import com.pelvolin.ui.goodslist.manager.MainTab;
import com.pelvolin.ui.goodslist.manager.SortHelper;
import com.pelvolin.util.LeftMenu;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The home part's rules that need no server: which cell a goods is, how the sort tabs add up,
 * which tabs and menu the home shows, and what a category bar looks like.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    private static AdapterGoodsBean cell(String blockType, String status) throws Exception {
        return new AdapterGoodsBean(new JPGoodsBean(new JSONObject()
                .put("block_type", blockType).put("status", status).put("cprice", "9.90")));
    }

    @Test
    public void theBlockTypeDecidesTheCell() throws Exception {
        assertTrue(cell("0", "1").isShorts());
        assertTrue(cell("7", "1").isShorts());
        assertTrue(cell("3", "1").isLong());
        assertTrue(cell("5", "1").isHeader());
        assertTrue(cell("8", "1").isScroll());
        assertTrue(cell("9", "1").isFloorHeader());
        assertFalse(cell("1", "1").isShorts());
        assertEquals("去抢购", cell("0", "1").getToBuyStr());
        assertEquals("已结束", cell("0", "7").getToBuyStr());
        assertFalse(cell("0", "1").isCollectVisiable());
        // anything but goods or a multi block is an empty row
        assertEquals("", new AdapterGoodsBean("text").getBlockType());
    }

    @Test
    public void theSortTabsAddUp() throws Exception {
        List<SelectSortBean> tabs = SortHelper.parseMsort(new JSONObject().put("msort", new JSONArray()
                .put(new JSONObject().put("type", 1).put("select_default", 1).put("value_default", 2)
                        .put("value1", 1).put("value2", 2))
                .put(new JSONObject().put("type", 0).put("value1", 8))));
        assertEquals(2, SortHelper.initMsort(tabs));
        assertEquals(1 + 8, SortHelper.sumMsort(new int[]{2, 1}, tabs));
        assertEquals(2, SortHelper.sumMsort(new int[]{3, 0}, tabs));
        assertNull(SortHelper.parseMsort(new JSONObject()));

        List<Integer> asked = new ArrayList<Integer>();
        SortHelper.setCachedSort(9, asked);
        SortHelper.setCachedSort(9, asked);
        assertEquals(Collections.singletonList(9), asked);
    }

    @Test
    public void theHomeTabsAreTheKeptOnesOrTheBuiltInOnes() {
        CacheManager.save("Setting_Start_tabList", new ArrayList<MenuBean>());
        List<MenuBean> builtIn = MainTab.getInstance().getTabList(RuntimeEnvironment.getApplication());
        assertEquals(5, builtIn.size());
        assertEquals(4, MainTab.getInstance().getYgTabPosition());
        assertTrue(MainTab.getInstance().getLinkByItem("jiu").contains("goods/jiu/list"));

        CacheManager.save("Setting_Start_tabList", new ArrayList<MenuBean>(Arrays.asList(
                new MenuBean("最新折扣", "http://mapi.shop.example/goods/zhe/list", "1", "all", 1))));
        List<MenuBean> kept = MainTab.getInstance().getTabList(RuntimeEnvironment.getApplication());
        assertEquals(1, kept.size());
        assertEquals(-1, MainTab.getInstance().getYgTabPosition());
        assertEquals("", MainTab.getInstance().getLinkByItem("jiu"));
    }

    @Test
    public void theLeftMenuFallsBackToItsOwnCategories() {
        CacheManager.save("Setting_Start_menuList", new ArrayList<MenuBean>()); // no menu from a start config
        List<MenuBean> menu = LeftMenu.getInstance().getMenuLeftList(RuntimeEnvironment.getApplication());
        assertEquals("全部", menu.get(0).getTitle());
        assertEquals("", LeftMenu.getInstance().getLinkByItem("piall"));
        assertTrue(LeftMenu.getInstance().getLinkByItem("pifushi").endsWith("catname=fushi"));
        assertEquals("", LeftMenu.getInstance().getTitleByItem("nothing"));
    }

    @Test
    public void aCategoryBarWithPicturesIsOfTheSecondKind() throws Exception {
        assertEquals(0, new CategoryBean(null, null, new JSONArray()).getType());
        assertEquals(1, new CategoryBean("", "", new JSONArray().put(new JSONObject().put("title", "女装"))).getType());
        assertEquals(2, new CategoryBean("", "", new JSONArray()
                .put(new JSONObject().put("title", "女装").put("pic_tab", "http://img.shop.example/t.png"))).getType());
    }
}
