/*
 * Reports which item ids became visible in a ListView, deduplicated across calls. expose walks the
 * rows from the first to the last visible position and reads each ExposeDataBean's gds and ads id
 * lists. It collects the ids not yet seen and passes them to the callback as comma-joined strings.
 * The seen sets persist until expose(true) resets them, and nothing happens until a callback is
 * set.
 */
package com.pelvolin.im.util;

import android.text.TextUtils;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelvolin.im.common.bean.ExposeDataBean;
import com.pelvolin.util.JPLog;

public class ExposedData {

    private ListView mListView;
    private OnExposureCallBack mExposureCallBack;
    private ListAdapter mAdapter;
    //去重
    private StringBuilder sbString = new StringBuilder(",");
    /**
     * The seen-id buffers start with "," and store each id as "id,". A lookup for ",id," therefore
     * matches whole ids only: "12" is not found inside ",112,".
     */
    private StringBuilder allAdString = new StringBuilder(",");
    //每次曝光的id
    private StringBuilder onceString = new StringBuilder();
    /**
     * Per-call buffers hold only the ids first seen during the current expose, each followed by a
     * comma. They are cleared at the start of every call.
     */
    private StringBuilder onceAdString = new StringBuilder();

    public ExposedData(ListView listView) {
        this.mListView = listView;
    }

    public void setOnExposureCallBack(OnExposureCallBack exposureCallBack) {
        mExposureCallBack = exposureCallBack;
    }

    public void expose(boolean isOnceMore) {
        if (mExposureCallBack == null) {
            JPLog.e("", "statist exposed callback is null");
            return;
        }
        // The adapter is read from the ListView on the first call that has a callback and reused
        // on later calls.
        if (mAdapter == null) mAdapter = mListView.getAdapter();
        if (isOnceMore) {
            // Deleting from index 1 keeps the leading comma, so the ",id," lookup still works
            // after a reset.
            sbString.delete(1, sbString.length());
            allAdString.delete(1, allAdString.length());
        }
        onceString.delete(0, onceString.length());
        onceAdString.delete(0, onceAdString.length());
        int first = mListView.getFirstVisiblePosition();
        int last = mListView.getLastVisiblePosition();
        for (int i = first; i <= last; i++) {
            // Visible positions at or beyond the adapter count are skipped, and rows whose item is
            // not an ExposeDataBean are ignored.
            if (mAdapter != null && i < mAdapter.getCount()) {
                if (mAdapter.getItem(i) instanceof ExposeDataBean) {
                    ExposeDataBean bean = (ExposeDataBean) mAdapter.getItem(i);
                    if (bean.getGds_list() != null && bean.getGds_list().size() != 0) {
                        JPLog.i("", "statist exposed gds_list = " + bean.getGds_list().toString());
                        String keyString;
                        for (String str : bean.getGds_list()) {
                            keyString = str + ",";
                            if (!sbString.toString().contains("," + keyString)) {
                                onceString.append(keyString);
                                sbString.append(keyString);
                            }
                        }
                    }
                    if (bean.getAds_list() != null && bean.getAds_list().size() != 0) {
                        JPLog.i("", "statist exposed ads_list = " + bean.getAds_list().toString());
                        String keyString;
                        for (String str : bean.getAds_list()) {
                            keyString = str + ",";
                            if (!allAdString.toString().contains("," + keyString)) {
                                onceAdString.append(keyString);
                                allAdString.append(keyString);
                            }
                        }
                    }
                }

            }
        }

        // The trailing comma is cut before sending. Example: new gds ids 5 and 9 give onceString
        // "5,9," and data "5,9". The callback fires when either list has new ids, and the other
        // argument is then an empty string.
        if (!TextUtils.isEmpty(onceString.toString()) || !TextUtils.isEmpty(onceAdString)) {
            String data = "";
            String dataAd = "";
            if (onceString.length() > 0)
                data = onceString.toString().substring(0, onceString.length() - 1);
            if (onceAdString.length() > 0)
                dataAd = onceAdString.toString().substring(0, onceAdString.length() - 1);
            JPLog.i("", "statist exposed data = " + data + "-- dataAd = " + dataAd);

            if (!TextUtils.isEmpty(data) || !TextUtils.isEmpty(dataAd))
                mExposureCallBack.onExposed(data, dataAd);
        }
        JPLog.i("", "statist exposed all keys = " + sbString.toString());
    }

    //延迟100毫秒后重新统计曝光
    public void exposeDelayed() {
        // Posts expose(true) to the list's message queue about 100 ms later. Because that call
        // clears the seen ids first, every id still visible is reported again.
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                expose(true);
            }
        }, 100);
    }

    public interface OnExposureCallBack {
        void onExposed(String data, String dataAd);
    }
}
