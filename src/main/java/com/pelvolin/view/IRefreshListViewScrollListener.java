package com.pelvolin.view;

import android.widget.AbsListView;

/**
 * Same shape as AbsListView.OnScrollListener, so the app's lists can pass their own scroll
 * callbacks on to more listeners.
 */
public interface IRefreshListViewScrollListener {

    void onScrollStateChanged(AbsListView listView, int scrollState);

    void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
