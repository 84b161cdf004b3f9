package com.base.ib.statist.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Statistics data kept for the current run, emptied when the app exits.
 */
public class StatistDataManager {

    private static final StatistDataManager sInstance = new StatistDataManager();

    private final Map<String, Object> mData = new HashMap<String, Object>();

    public static StatistDataManager getInstance() {
        return sInstance;
    }

    public void clear() {
        mData.clear();
    }
}
