package com.pelvolin.im.view;

import android.widget.AbsListView;

/**
 * Same shape as AbsListView.OnScrollListener, so LoadListView can forward its scroll callbacks
 * unchanged.
 */
public interface IRefreshListViewScrollListener {
    /**
     * 滑动状态发生变化
     */
    void onScrollStateChanged(AbsListView listView, int scrollState);

    /**
     *
     * @param listView listview实例
     * @param firstVisibleItem ListView中第一个可见的Item对应adapter中的个数
     * @param visibleItemCount    ListView显示的Item的个数
     * @param totalItemCount ListView一共有几个Item
     */
    void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
