package com.pelvolin.ui.statist;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelvolin.db.JPDBUtils;
import com.pelvolin.statist.StatistPrefs;
import com.pelvolin.statist.bean.StatistBean;
import com.pelvolin.statist.manager.RequestManager;

import java.util.List;
import java.util.Map;

/**
 * While the home screen lives, uploads the stored statistics records every policy interval: the
 * start, page and event records and the exposure and carousel records, each at most the policy's
 * read count, one batch a status.
 */
public class StatistHanlder {

    private static StatistHanlder sInstance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mUploadTask = new Runnable() {
        @Override
        public void run() {
            int readnums = StatistPrefs.getInstance(mContext).getPolicy_readnums();
            upload(JPDBUtils.getInstance().queryStatisticalLog(false, readnums));
            upload(JPDBUtils.getInstance().queryStatisticalLog(true, readnums));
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

    private void upload(Map<Integer, List<StatistBean>> statists) {
        for (Map.Entry<Integer, List<StatistBean>> entry : statists.entrySet()) {
            RequestManager.getInstance().uploadStatistLog(mContext, entry.getKey(), entry.getValue());
        }
    }

    public void postHandler() {
        mHandler.removeCallbacks(mUploadTask);
        mHandler.postDelayed(mUploadTask, StatistPrefs.getInstance(mContext).getPolicy_time() * 1000L);
    }

    public void removeHandler() {
        mHandler.removeCallbacks(mUploadTask);
    }
}
