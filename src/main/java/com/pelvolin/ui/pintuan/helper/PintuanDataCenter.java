package com.pelvolin.ui.pintuan.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * Group-buy data kept for the current run, emptied when the app exits.
 */
public class PintuanDataCenter {

    private static final PintuanDataCenter sInstance = new PintuanDataCenter();

    private final Map<String, Object> mData = new HashMap<String, Object>();

    public static PintuanDataCenter getInstance() {
        return sInstance;
    }

    public void clear() {
        mData.clear();
    }
}
