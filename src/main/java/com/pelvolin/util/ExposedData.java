package com.pelvolin.util;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelvolin.statist.bean.ExposeDataBean;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Finds the goods and ad ids of a list's visible rows (rows whose item is an ExposeDataBean) and
 * hands the ones not yet reported to the callback, as comma lists, for the exposure statistics.
 */
public class ExposedData {

    public interface OnExposureCallBack {
        void onExposed(String data, String dataAd);
    }

    private final ListView mListView;
    private OnExposureCallBack mExposureCallBack;
    private final Set<String> reportedGoods = new LinkedHashSet<>();
    private final Set<String> reportedAds = new LinkedHashSet<>();

    public ExposedData(ListView listView) {
        this.mListView = listView;
    }

    public void setOnExposureCallBack(OnExposureCallBack exposureCallBack) {
        mExposureCallBack = exposureCallBack;
    }

    /**
     * Reports the visible ids not reported before; isOnceMore forgets what was reported, so all
     * visible ids are reported again (a reloaded list).
     */
    public void expose(boolean isOnceMore) {
        if (mExposureCallBack == null) {
            return;
        }
        if (isOnceMore) {
            reportedGoods.clear();
            reportedAds.clear();
        }
        ListAdapter adapter = mListView.getAdapter();
        if (adapter == null) {
            return;
        }
        StringBuilder goods = new StringBuilder();
        StringBuilder ads = new StringBuilder();
        int last = Math.min(mListView.getLastVisiblePosition(), adapter.getCount() - 1);
        for (int i = Math.max(0, mListView.getFirstVisiblePosition()); i <= last; i++) {
            Object item = adapter.getItem(i);
            if (item instanceof ExposeDataBean) {
                collect(((ExposeDataBean) item).getGds_list(), reportedGoods, goods);
                collect(((ExposeDataBean) item).getAds_list(), reportedAds, ads);
            }
        }
        if (goods.length() > 0 || ads.length() > 0) {
            JPLog.i("ExposedData", "exposed data=" + goods + " dataAd=" + ads);
            mExposureCallBack.onExposed(goods.toString(), ads.toString());
        }
    }

    private static void collect(List<String> ids, Set<String> reported, StringBuilder out) {
        if (ids == null) {
            return;
        }
        for (String id : ids) {
            if (id != null && id.length() > 0 && reported.add(id)) {
                if (out.length() > 0) {
                    out.append(',');
                }
                out.append(id);
            }
        }
    }

    /** Reports again, all visible ids, a moment later (once the list has laid out). */
    public void exposeDelayed() {
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                expose(true);
            }
        }, 100);
    }
}
