package com.pelvolin.ui.shoppingcart.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * Bag events kept for the current run, emptied when the app exits.
 */
public class CartEventHub {

    private static final CartEventHub sInstance = new CartEventHub();

    private final Map<String, Object> mData = new HashMap<String, Object>();

    public static CartEventHub getInstance() {
        return sInstance;
    }

    public void clear() {
        mData.clear();
    }
}
