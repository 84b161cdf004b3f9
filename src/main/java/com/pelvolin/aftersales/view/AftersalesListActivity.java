/*
 * Swipe-back activity whose onCreate only delegates to BaseSwipeBackActivity; it holds fields for
 * a pull-to-refresh layout, a refresh list view and a content layout.
 */
package com.pelvolin.aftersales.view;
import com.pelvolin.view.RefreshListView;
import com.pelvolin.view.ContentLayout;

import android.os.Bundle;

import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.view.listview.PullToRefreshLayout;

public class AftersalesListActivity extends BaseSwipeBackActivity {
    private PullToRefreshLayout mPullToRefreshLayout;
    private RefreshListView mListView;
    private ContentLayout mContentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void init() {

    }

}
