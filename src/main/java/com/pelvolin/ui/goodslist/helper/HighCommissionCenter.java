package com.pelvolin.ui.goodslist.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * High-commission goods data kept for the current run, emptied when the app exits.
 */
public class HighCommissionCenter {

    private static final HighCommissionCenter sInstance = new HighCommissionCenter();

    private final Map<String, Object> mData = new HashMap<String, Object>();

    public static HighCommissionCenter getInstance() {
        return sInstance;
    }

    public void clear() {
        mData.clear();
    }
}
