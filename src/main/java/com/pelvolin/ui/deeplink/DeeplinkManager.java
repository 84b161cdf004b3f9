package com.pelvolin.ui.deeplink;

import java.util.HashMap;
import java.util.Map;

/**
 * Deep-link data kept for the current run, emptied when the app exits.
 */
public class DeeplinkManager {

    private static final DeeplinkManager sInstance = new DeeplinkManager();

    private final Map<String, Object> mData = new HashMap<String, Object>();

    public static DeeplinkManager getInstance() {
        return sInstance;
    }

    public void clear() {
        mData.clear();
    }
}
