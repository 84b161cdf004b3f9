package com.pelvolin.ui.shoppingcart.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * Bag data kept for the current run, emptied when the app exits.
 */
public class ShoppingCartManager {

    private static final ShoppingCartManager sInstance = new ShoppingCartManager();

    private final Map<String, Object> mData = new HashMap<String, Object>();

    public static ShoppingCartManager getInstance() {
        return sInstance;
    }

    public void clear() {
        mData.clear();
    }
}
