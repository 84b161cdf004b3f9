package com.pelvolin.ui.goodslist.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * The heights of the views shown over each tab's list, by tab item; 0 for a tab with none.
 */
public class ViewHeightManager {

    private static final ViewHeightManager sInstance = new ViewHeightManager();

    private final Map<String, Integer> mHeights = new HashMap<String, Integer>();

    public static ViewHeightManager getInstance() {
        return sInstance;
    }

    public int getHeight(String item) {
        Integer height = mHeights.get(item);
        return height == null ? 0 : height;
    }
}
