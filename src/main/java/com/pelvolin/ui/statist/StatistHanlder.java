package com.pelvolin.ui.statist;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelvolin.statist.JPStatistical;
import com.pelvolin.statist.StatistPrefs;

/**
 * While the home screen lives, starts a new statistics session each time the policy's session
 * time runs out.
 */
public class StatistHanlder {

    private static StatistHanlder sInstance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mSessionTask = new Runnable() {
        @Override
        public void run() {
            JPStatistical.getInstance().resetSessionId();
            postHandler();
        }
    };

    private StatistHanlder(Context context) {
        mContext = context;
    }

    public static synchronized StatistHanlder getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new StatistHanlder(context.getApplicationContext());
        }
        return sInstance;
    }

    public void postHandler() {
        mHandler.removeCallbacks(mSessionTask);
        long timeout = StatistPrefs.getInstance(mContext).getPolicy_sessionTimeOut() * 60L * 1000L;
        if (timeout > 0) {
            mHandler.postDelayed(mSessionTask, timeout);
        }
    }

    public void removeHandler() {
        mHandler.removeCallbacks(mSessionTask);
    }
}
