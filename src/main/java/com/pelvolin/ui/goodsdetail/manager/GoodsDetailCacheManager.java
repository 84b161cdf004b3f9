package com.pelvolin.ui.goodsdetail.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * Goods detail pages cached for the current run, emptied when the app exits.
 */
public class GoodsDetailCacheManager {

    private static final GoodsDetailCacheManager sInstance = new GoodsDetailCacheManager();

    private final Map<String, Object> mData = new HashMap<String, Object>();

    public static GoodsDetailCacheManager getInstance() {
        return sInstance;
    }

    public void clear() {
        mData.clear();
    }
}
