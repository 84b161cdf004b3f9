package com.base.ib.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners when the app comes to the front (first activity started) and when it goes
 * to the back (last activity stopped).
 */
public class ForegroundManager implements Application.ActivityLifecycleCallbacks {

    public interface ForegroundListener {
        void onFront();

        void onBack();
    }

    private static final ForegroundManager sInstance = new ForegroundManager();

    private final List<ForegroundListener> mListeners = new ArrayList<ForegroundListener>();
    private int mStarted;

    public static ForegroundManager getInstance() {
        return sInstance;
    }

    public void registerListener(Application application, ForegroundListener listener) {
        if (mListeners.isEmpty()) {
            application.registerActivityLifecycleCallbacks(this);
        }
        mListeners.add(listener);
    }

    public void unregisterListener(Application application) {
        application.unregisterActivityLifecycleCallbacks(this);
        mListeners.clear();
        mStarted = 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (mStarted++ == 0) {
            for (ForegroundListener l : new ArrayList<ForegroundListener>(mListeners)) {
                l.onFront();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (mStarted > 0 && --mStarted == 0) {
            for (ForegroundListener l : new ArrayList<ForegroundListener>(mListeners)) {
                l.onBack();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
