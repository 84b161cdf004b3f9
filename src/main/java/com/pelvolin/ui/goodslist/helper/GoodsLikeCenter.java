package com.pelvolin.ui.goodslist.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * Liked-goods data kept for the current run, emptied when the app exits.
 */
public class GoodsLikeCenter {

    private static final GoodsLikeCenter sInstance = new GoodsLikeCenter();

    private final Map<String, Object> mData = new HashMap<String, Object>();

    public static GoodsLikeCenter getInstance() {
        return sInstance;
    }

    public void clear() {
        mData.clear();
    }
}
