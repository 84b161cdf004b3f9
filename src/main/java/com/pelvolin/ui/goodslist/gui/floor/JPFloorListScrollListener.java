package com.pelvolin.ui.goodslist.gui.floor;

import android.widget.AbsListView;

/**
 * Tells the floor list screen where its list is, for the back-to-top button.
 */
public class JPFloorListScrollListener implements AbsListView.OnScrollListener {

    private final FloorListContract.FloorView mView;

    public JPFloorListScrollListener(FloorListContract.FloorView view) {
        mView = view;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mView.updateBackToTop(firstVisibleItem);
    }
}
