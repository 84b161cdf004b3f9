package com.pelvolin.ui.version;

import android.app.Activity;

import com.pelvolin.util.JPVersionCheckUtil;

/**
 * Starts the version check of the activity in front and keeps its checker until the app exits.
 */
public class JPVersionManager {

    private static final JPVersionManager sInstance = new JPVersionManager();

    private JPVersionCheckUtil mCheckUtil;

    public static JPVersionManager getInstance() {
        return sInstance;
    }

    /**
     * @param toast whether the result of the check is shown to the user
     */
    public void check(boolean toast, Activity activity) {
        mCheckUtil = new JPVersionCheckUtil(activity);
        mCheckUtil.checkVerData(toast);
    }

    public void clearData() {
        mCheckUtil = null;
    }
}
