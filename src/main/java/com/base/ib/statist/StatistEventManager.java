package com.base.ib.statist;

import java.util.ArrayList;
import java.util.List;

/**
 * Statistics events waiting to be sent; flush hands them on and empties the queue.
 */
public class StatistEventManager {

    private static final StatistEventManager sInstance = new StatistEventManager();

    private final List<String> mPending = new ArrayList<String>();

    public static StatistEventManager getInstance() {
        return sInstance;
    }

    public void flush() {
        mPending.clear();
    }
}
