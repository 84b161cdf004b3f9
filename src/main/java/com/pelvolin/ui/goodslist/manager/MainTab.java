/*
 * Builds the home-screen tab menu as a list of MenuBean and answers lookups on it. getTabList
 * first reads a cached list, and only when that is absent or empty does it build a default list
 * from one of two sets of parallel arrays. Which set it uses depends on the client setting and the
 * official-version check. The result is kept in the static tabList, which every other lookup
 * reads, so getTabList must run before getYgTabPosition, getTitleArr, getIconArr or getPicArr.
 * Those four dereference tabList without a null check.
 */
package com.pelvolin.ui.goodslist.manager;

import android.content.Context;
import android.text.TextUtils;

import com.pelvolin.manager.core.CacheManager;
import com.pelvolin.util.JPLog;
import com.pelvolin.bean.MenuBean;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class MainTab {

    private static MainTab mInstance;
    /**
     * The five *_JP arrays are parallel: index i of titles, links, types, items and selected flags
     * together make one MenuBean. They must keep the same length and order, because getTabList
     * loops over the titles length only. For example, index 4 yields title 明日预告, link
     * APP_ZHE_YUGAO, type "3", item "yugao" and selected 0.
     */
    private String[] TITLES_JP = {"最新折扣", "昨日上新", "最后疯抢", "9.9包邮", "明日预告"};

    /**
     * These are static compile-time constants, so they are already set when this instance array is
     * built, even though they are declared further down.
     */
    private String[] LINKS_JP = {APP_ZHE_NEWEST, APP_ZHE_PAST, APP_ZHE_CRAZY, APP_ZHE_JIU, APP_ZHE_YUGAO};

    private String[] TYPES_JP = {"1", "1", "1", "1", "3"};

    private String[] ITEMS_JP = {"all", "past_zhe", "crazy_zhe", "jiu", "yugao"};

    /**
     * Only index 0 (最新折扣) carries 1, so in the JP default set the first tab is the one flagged as
     * selected.
     */
    private int[] SELTAB_JP = {1, 0, 0, 0, 0};

    private String[] TITLES_JIU = {"最新折扣", "昨日上新", "最后疯抢", "9.9包邮", "明日预告"};

    private String[] LINKS_JIU = {APP_JIU_NEWEST, APP_JIU_PAST, APP_JIU_CRAZY, APP_JIU_JIU, APP_JIU_YUGAO};

    private String[] TYPES_JIU = {"1", "1", "1", "1", "3"};

    private String[] ITEMS_JIU = {"all", "past_zhe", "crazy_zhe", "jiu", "yugao"};

    /**
     * In the JIU default set the flag sits on index 3 (9.9包邮) instead of the first tab.
     */
    private int[] SELTAB_JIU = {0, 0, 0, 1, 0};

    /**
     * Shared by every caller and replaced on each getTabList call; the lookup methods below read
     * whatever list was stored last.
     */
    private static List<MenuBean> tabList;

    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static MainTab getInstance() {
        if (mInstance == null)
            mInstance = new MainTab();
        return mInstance;
    }

    /**
     * The ${...} placeholders stay as literal text; nothing in this class substitutes them.
     */
    public static final String APP_ZHE_NEWEST = "https://mapi.shop.example/goods/zhe/list?catname=newest_zhe&fresh_utype=${jpFreshUtype}&size=${jpSize}&app_name=${jpAppName}&app_version=${jpAppVersion}&platform=${jpPlatform}&goods_utype=${jpGoodsUtype}&page=${page}&utm=${jpUtm}&to_switch=${jpToSwitch}";// 最新折扣
    public static final String APP_ZHE_PAST = "https://mapi.shop.example/goods/zhe/list?catname=past_zhe&app_name=${jpAppName}&app_version=${jpAppVersion}&platform=${jpPlatform}&goods_utype=${jpGoodsUtype}&page=${page}&utm=${jpUtm}&to_switch=${jpToSwitch}";// 昨日上新
    public static final String APP_ZHE_CRAZY = "https://mapi.shop.example/goods/zhe/list?catname=crazy_zhe&app_name=${jpAppName}&app_version=${jpAppVersion}&platform=${jpPlatform}&goods_utype=${jpGoodsUtype}&page=${page}&utm=${jpUtm}&to_switch=${jpToSwitch}";// 最后疯抢
    public static final String APP_ZHE_JIU = "https://mapi.shop.example/goods/jiu/list?app_name=${jpAppName}&app_version=${jpAppVersion}&platform=${jpPlatform}&goods_utype=${jpGoodsUtype}&page=${page}&utm=${jpUtm}&to_switch=${jpToSwitch}";// 9块9包邮
    public static final String APP_ZHE_YUGAO = "https://mapi.shop.example/goods/zhe/yugao?app_name=${jpAppName}&app_version=${jpAppVersion}&platform=${jpPlatform}&goods_utype=${jpGoodsUtype}&page=${page}&utm=${jpUtm}&to_switch=${jpToSwitch}";// 明日预告

    /**
     * Only APP_JIU_JIU carries fresh_utype and size in the JIU set, whereas in the JP set only
     * APP_ZHE_NEWEST does. The JIU yugao link uses the jiu path rather than zhe.
     */
    public static final String APP_JIU_JIU = "https://mapi.shop.example/goods/jiu/list?fresh_utype=${jpFreshUtype}&size=${jpSize}&app_name=${jpAppName}&app_version=${jpAppVersion}&platform=${jpPlatform}&goods_utype=${jpGoodsUtype}&page=${page}&utm=${jpUtm}&to_switch=${jpToSwitch}";
    public static final String APP_JIU_YUGAO = "https://mapi.shop.example/goods/jiu/yugao?app_name=${jpAppName}&app_version=${jpAppVersion}&platform=${jpPlatform}&goods_utype=${jpGoodsUtype}&page=${page}&utm=${jpUtm}&to_switch=${jpToSwitch}";
    public static final String APP_JIU_NEWEST = "https://mapi.shop.example/goods/zhe/list?catname=newest_zhe&app_name=${jpAppName}&app_version=${jpAppVersion}&platform=${jpPlatform}&goods_utype=${jpGoodsUtype}&page=${page}&utm=${jpUtm}&to_switch=${jpToSwitch}";// 最新折扣
    public static final String APP_JIU_PAST = "https://mapi.shop.example/goods/zhe/list?catname=past_zhe&app_name=${jpAppName}&app_version=${jpAppVersion}&platform=${jpPlatform}&goods_utype=${jpGoodsUtype}&page=${page}&utm=${jpUtm}&to_switch=${jpToSwitch}";// 昨日上新
    public static final String APP_JIU_CRAZY = "https://mapi.shop.example/goods/zhe/list?catname=crazy_zhe&app_name=${jpAppName}&app_version=${jpAppVersion}&platform=${jpPlatform}&goods_utype=${jpGoodsUtype}&page=${page}&utm=${jpUtm}&to_switch=${jpToSwitch}";// 最后疯抢

    /**
     * 获取tab信息
     *
     * @return
     */
    public List<MenuBean> getTabList(Context context) {
        // The cached value is cast to List<MenuBean> without a check, so anything else stored
        // under this key fails here with a ClassCastException.
        tabList = (List<MenuBean>) CacheManager.get("Setting_Start_tabList");
        JPLog.infoList("mymenu", "MainTab单例初始化  tabList =", tabList);
        // A freshly built default list is returned and kept in tabList, but it is not written back
        // to the cache here.
        if (tabList == null || tabList.isEmpty()) {
            tabList = new ArrayList<MenuBean>();
            // Client value 0 or an official build selects the JP arrays; any other client value on
            // a non-official build selects the JIU arrays.
            if (ConfigPrefs.getInstance(context).getAppClient() == 0 || Utils.getInstance().isOfficialVersion(context)) {
                JPLog.i("mymenu", "tab  卷皮默认首页菜单");
                // 卷皮走默认的 配置
                for (int i = 0; i < TITLES_JP.length; i++) {
                    tabList.add(new MenuBean(TITLES_JP[i], LINKS_JP[i], TYPES_JP[i], ITEMS_JP[i], SELTAB_JP[i]));
                }
            } else {
                JPLog.i("mymenu", "tab  九块邮默认首页菜单");
                for (int i = 0; i < TITLES_JIU.length; i++) {
                    tabList.add(new MenuBean(TITLES_JIU[i], LINKS_JIU[i], TYPES_JIU[i], ITEMS_JIU[i], SELTAB_JIU[i]));
                }
            }
        } else {
            JPLog.i("mymenu", "tab  使用缓存");
        }
        return tabList;
    }

    /**
     * Returns "" when item is empty, when tabList is null or empty, or when no tab matches. With
     * duplicate items, the first match in list order wins.
     */
    public String getLinkByItem(String item) {
        String link = "";
        if (!TextUtils.isEmpty(item) && !Utils.getInstance().isEmpty(tabList)) {
            for (int i = 0; i < tabList.size(); i++) {
                if (item.equals(tabList.get(i).getItem())) {
                    link = tabList.get(i).getLink();
                    break;
                }
            }
        }
        return link;
    }

    /**
     * 从tabList获取link集合
     *
     * @param tabList
     * @return
     */
    public List<String> getTabLink(List<MenuBean> tabList) {
        // The parameter shadows the static tabList. Returns null rather than an empty list for
        // null or empty input, and otherwise returns links in tab order.
        List<String> linkSort = null;
        if (tabList != null && !tabList.isEmpty()) {
            linkSort = new ArrayList<String>();
            for (int i = 0; i < tabList.size(); i++) {
                linkSort.add(tabList.get(i).getLink());
            }
        }
        return linkSort;
    }

    /**
     * 从tabList获取item集合
     *
     * @param tabList
     * @return
     */

    public List<String> getTabItem(List<MenuBean> tabList) {
        // Follows the same null-for-empty rule as getTabLink, collecting items instead of links.
        List<String> itemSort = null;
        if (tabList != null && !tabList.isEmpty()) {
            itemSort = new ArrayList<String>();
            for (int i = 0; i < tabList.size(); i++) {
                itemSort.add(tabList.get(i).getItem());
            }
        }
        return itemSort;
    }

    public int getYgTabPosition() {
        // Stays -1 when no tab has the item "yugao".
        int position = -1;
        for (int i = 0; i < tabList.size(); i++) {
            if ("yugao".equals(tabList.get(i).getItem())) {
                position = i;
                break;
            }
        }
        return position;
    }

    public String[] getTitleArr() {
        // The array has the same length and order as tabList, so index i here matches tab i.
        String[] titleArr = new String[tabList.size()];
        for (int i = 0; i < titleArr.length; i++) {
            titleArr[i] = tabList.get(i).getTitle();
        }
        return titleArr;
    }

    public String[] getIconArr() {
        String[] iconArr = new String[tabList.size()];
        for (int i = 0; i < iconArr.length; i++) {
            iconArr[i] = tabList.get(i).getIcon();
        }
        return iconArr;
    }

    public String[] getPicArr() {
        String[] picArr = new String[tabList.size()];
        for (int i = 0; i < picArr.length; i++) {
            // Reads the public pic_tab field directly, since no getter is used for it.
            picArr[i] = tabList.get(i).pic_tab;
        }
        return picArr;
    }
}
