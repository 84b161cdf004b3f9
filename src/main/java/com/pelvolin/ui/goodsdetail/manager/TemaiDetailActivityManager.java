package com.pelvolin.ui.goodsdetail.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods detail pages open at once; exit finishes them when the app exits.
 */
public class TemaiDetailActivityManager {

    private static final TemaiDetailActivityManager sInstance = new TemaiDetailActivityManager();

    private final List<Activity> mActivities = new ArrayList<Activity>();

    public static TemaiDetailActivityManager getInstance() {
        return sInstance;
    }

    public void exit() {
        for (Activity activity : mActivities) {
            activity.finish();
        }
        mActivities.clear();
    }
}
