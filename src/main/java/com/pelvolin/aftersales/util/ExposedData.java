/*
 * Reports the goods and ad IDs of the rows currently visible in a ListView, passing only IDs not
 * reported before to a callback. sbString and allAdString are comma-delimited registries that
 * start with ",", so a search for ",id," matches whole IDs only. onceString and onceAdString
 * gather the IDs that are new in the current pass. setOnExposureCallBack must be called before
 * expose, or expose only logs and returns. expose(true) clears both registries first, and
 * exposeDelayed runs that 100 ms later through the list's post queue.
 */
package com.pelvolin.aftersales.util;

import android.text.TextUtils;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelvolin.aftersales.bean.ExposeDataBean;
import com.pelvolin.util.JPLog;

/**
 * 曝光数据处理类
 */
public class ExposedData {

    /**
     * The adapter is cached on the first expose; an adapter set on the list later is not picked
     * up.
     */
    private ListView mListView;
    private ListAdapter mAdapter;

    //在滑动过程中因为有重复上传的数据因此需要进行一次过滤
    private StringBuilder sbString;
    //已曝光的广告
    private StringBuilder allAdString;
    /**
     * Per-pass buffers of newly seen goods and ad IDs, each ID followed by a comma.
     */
    private StringBuilder onceString;
    private StringBuilder onceAdString;
    private OnExposureCallBack mExposureCallBack;

    public ExposedData(ListView listview) {
        // The leading comma lets the first ID be matched too. After "12" and "7" the registry is
        // ",12,7,", and a search for ",2," does not match "12".
        sbString = new StringBuilder(",");
        allAdString = new StringBuilder(",");
        onceString = new StringBuilder();
        onceAdString = new StringBuilder();
        mListView = listview;
    }

    /**
     * 设置曝光的回调
     */
    public void setOnExposureCallBack(OnExposureCallBack exposureCallBack) {
        this.mExposureCallBack = exposureCallBack;
    }

    public void expose(boolean isOnceMore) {
        if (mExposureCallBack == null) {
            JPLog.e("", "statist exposed callback is null");
            return;
        }
        if(mAdapter == null){
            mAdapter = mListView.getAdapter();
        }
        if(isOnceMore){
            // Deleting from index 1 keeps the leading comma, so every visible ID counts as new
            // again.
            sbString.delete(1,sbString.length());
            allAdString.delete(1,allAdString.length());
        }
        onceString.delete(0, onceString.length());
        onceAdString.delete(0, onceAdString.length());
        int first = mListView.getFirstVisiblePosition();
        int last = mListView.getLastVisiblePosition();

        for (int i = first; i <= last; i++) {
            // Positions at or past the adapter count are skipped, and only ExposeDataBean items
            // contribute IDs.
            if (mAdapter != null && i<mAdapter.getCount() && mAdapter.getItem(i) instanceof ExposeDataBean) {
                ExposeDataBean bean = (ExposeDataBean) (mAdapter.getItem(i));
                if(bean.getGds_list()!=null && bean.getGds_list().size()!=0){
                    JPLog.i("", "statist exposed gds_list = " + bean.getGds_list().toString());
                    for (String str : bean.getGds_list()) {
                        String keyString = str + ",";
                        if (!sbString.toString().contains("," + keyString)) {
                            onceString.append(keyString);
                            sbString.append(keyString);
                        }
                    }
                }
                if(bean.getAds_list()!=null && bean.getAds_list().size()!=0){
                    JPLog.i("", "statist exposed ads_list = " + bean.getAds_list().toString());
                    for (String str : bean.getAds_list()) {
                        String keyString = str + ",";
                        if (!allAdString.toString().contains("," + keyString)) {
                            onceAdString.append(keyString);
                            allAdString.append(keyString);
                        }
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(onceString.toString()) || !TextUtils.isEmpty(onceAdString)) {

            String data ="";
            String dataAd = "";
            if(onceString.length()>0){
                // Drops the trailing comma, so "12,7," becomes "12,7".
                data = onceString.toString().substring(0, onceString.length()-1);
            }
            if(onceAdString.length()>0){
                dataAd = onceAdString.toString().substring(0, onceAdString.length()-1);
            }
            JPLog.i("", "statist exposed data = " + data + "-- dataAd = " + dataAd);
            // Either argument may be empty, but at least one holds IDs.
            if(!TextUtils.isEmpty(data) || !TextUtils.isEmpty(dataAd)){
                mExposureCallBack.onExposed(data, dataAd);
            }
        }
        JPLog.i("", "statist exposed all keys = " + sbString.toString());
    }

    public void exposeDelayed() {
        // Calls expose(true) on the view's thread after 100 ms, so the whole visible range is
        // reported again.
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                expose(true);
            }
        }, 100);
    }

    /**
     * Receives comma-joined new goods IDs and new ad IDs from one pass.
     */
    public interface OnExposureCallBack {
        void onExposed(String data, String adData);
    }
}
