package com.pelvolin.ui.start.manager;

import java.util.HashSet;
import java.util.Set;

/**
 * Records which start-up data are ready; init starts an empty record and clearData drops it.
 */
public class ReadyEventManager {

    private static final ReadyEventManager sInstance = new ReadyEventManager();

    private final Set<String> mReadyEvents = new HashSet<String>();

    public static ReadyEventManager getInstance() {
        return sInstance;
    }

    public void init() {
        mReadyEvents.clear();
    }

    public void clearData() {
        mReadyEvents.clear();
    }
}
