package com.pelvolin.util;

import android.content.Context;
import android.text.TextUtils;

import com.pelvolin.bean.MenuBean;
import com.pelvolin.manager.core.CacheManager;
import com.pelvolin.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of the left menu: the menu of the start-up config when one was saved, else the
 * built-in one. Type "1" goes to the home screen, "5" opens a sort list, "4" a web page.
 */
public class LeftMenu {

    private static LeftMenu mInstance;

    private static final String LINK_PREFIX = "https://mapi.shop.example/goods/zhe/list?catname=";

    private final String[] TITLES = {"全部", "服饰", "母婴", "居家", "其他"};
    private final String[] ITEMS = {"piall", "pifushi", "pimuying", "pijujia", "piqita"};
    private final String[] TYPES = {"1", "5", "5", "5", "5"};

    private List<MenuBean> menuList;

    public static LeftMenu getInstance() {
        if (mInstance == null) {
            mInstance = new LeftMenu();
        }
        return mInstance;
    }

    @SuppressWarnings("unchecked")
    public List<MenuBean> getMenuLeftList(Context context) {
        menuList = (List<MenuBean>) CacheManager.get("Setting_Start_menuList");
        if (menuList == null || menuList.isEmpty()) {
            menuList = new ArrayList<MenuBean>();
            for (int i = 0; i < TITLES.length; i++) {
                String link = "1".equals(TYPES[i]) ? "" : LINK_PREFIX + ITEMS[i].substring(2);
                menuList.add(new MenuBean(TITLES[i], link, TYPES[i], ITEMS[i], 0));
            }
        }
        return menuList;
    }

    /**
     * "" when the item is not in the menu.
     */
    public String getLinkByItem(String item) {
        MenuBean menu = find(item);
        return menu == null ? "" : menu.getLink();
    }

    public String getTitleByItem(String item) {
        MenuBean menu = find(item);
        return menu == null ? "" : menu.getTitle();
    }

    public int getDefaultImg(Context context, String item) {
        return R.drawable.default_icon_pic;
    }

    private MenuBean find(String item) {
        if (TextUtils.isEmpty(item)) {
            return null;
        }
        if (menuList == null) {
            getMenuLeftList(null);
        }
        for (MenuBean menu : menuList) {
            if (item.equals(menu.getItem())) {
                return menu;
            }
        }
        return null;
    }
}
