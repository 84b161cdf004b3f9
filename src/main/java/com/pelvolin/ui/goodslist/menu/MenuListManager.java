package com.pelvolin.ui.goodslist.menu;

import java.util.HashMap;
import java.util.Map;

/**
 * The menu lists shown by the home screen, emptied when the app exits.
 */
public class MenuListManager {

    private static final MenuListManager sInstance = new MenuListManager();

    private final Map<String, Object> mData = new HashMap<String, Object>();

    public static MenuListManager getInstance() {
        return sInstance;
    }

    public void clear() {
        mData.clear();
    }
}
