package com.pelvolin.ui.goodslist.menu;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache of the menus loaded for the home tabs, emptied when the app exits.
 */
public class MenuCacheManager {

    private static final MenuCacheManager sInstance = new MenuCacheManager();

    private final Map<String, Object> mData = new HashMap<String, Object>();

    public static MenuCacheManager getInstance() {
        return sInstance;
    }

    public void clear() {
        mData.clear();
    }
}
