package com.pelvolin.ui.goodslist.menu;

import java.util.HashMap;
import java.util.Map;

/**
 * Menu data kept for the current run, emptied when the app exits.
 */
public class MenuDataManager {

    private static final MenuDataManager sInstance = new MenuDataManager();

    private final Map<String, Object> mData = new HashMap<String, Object>();

    public static MenuDataManager getInstance() {
        return sInstance;
    }

    public void clear() {
        mData.clear();
    }
}
