package com.pelvolin.ui.goodslist.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * Home app-ad data kept for the current run, emptied when the app exits.
 */
public class HomeApkAdManager {

    private static final HomeApkAdManager sInstance = new HomeApkAdManager();

    private final Map<String, Object> mData = new HashMap<String, Object>();

    public static HomeApkAdManager getInstance() {
        return sInstance;
    }

    public void clear() {
        mData.clear();
    }
}
