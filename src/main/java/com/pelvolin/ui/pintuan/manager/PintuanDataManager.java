package com.pelvolin.ui.pintuan.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * Group-buy data kept for the current run, emptied when the app exits.
 */
public class PintuanDataManager {

    private static final PintuanDataManager sInstance = new PintuanDataManager();

    private final Map<String, Object> mData = new HashMap<String, Object>();

    public static PintuanDataManager getInstance() {
        return sInstance;
    }

    public void clear() {
        mData.clear();
    }
}
