package com.base.ib.sync;

/**
 * Keeps the app's settings in step with the server; start marks it running.
 */
public class ConfigSyncManager {

    private static final ConfigSyncManager sInstance = new ConfigSyncManager();

    private boolean mStarted;

    public static ConfigSyncManager getInstance() {
        return sInstance;
    }

    public void start() {
        mStarted = true;
    }
}
