/*
 * Shows and positions a pinned copy of a block header above a list, and feeds it the tab name of
 * the row at the top. blindView must run first: it stores the list and the pinned view, converts
 * the 4dp gap and the 0.6dp tolerance to pixels, and registers this object for list scrolls and,
 * if present, pull-to-refresh offsets. On each scroll, setShowView finds the real header among the
 * first two children and uses its top edge to show, slide or hide the pinned copy. firstShowIndex
 * records where the pinned view first appeared. topMargin, set by the pull layout, blocks that
 * first appearance while it is non-zero.
 */
package com.pelvolin.ui.goodslist.view.presenter;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.pelvolin.util.JPLog;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.gui.CustomPaintAdapter;
import com.pelvolin.ui.goodslist.view.IPinnedHeadView;
import com.pelvolin.util.Utils;
import com.pelvolin.view.IRefreshListViewScrollListener;
import com.pelvolin.view.RefreshListView;
import com.pelvolin.view.listview.FlexiLayout;
import com.pelvolin.view.listview.LoadListView;
import com.pelvolin.view.listview.PullToRefreshLayout;

public class PinnedHeaderPersenter implements AbsListView.OnScrollListener, IRefreshListViewScrollListener, FlexiLayout.OnFlexiScrollListener {
    private String TAG = this.getClass().getSimpleName();
    private CustomPaintAdapter customBaseAdapter;
    private IPinnedHeadView mIPinnedHeadView;
    private int height = 0;
    private int space;
    private int mSlop;
    private int firstShowIndex = -1;
    private int topMargin;
    private ListView mListView;
    private int lastFirstPosition = 0;

    public PinnedHeaderPersenter() {

    }

    public void blindView(ListView listView, IPinnedHeadView iPinnedHeadView, PullToRefreshLayout pullToRefreshLayout) {
        this.mIPinnedHeadView = iPinnedHeadView;
        this.mListView = listView;
        this.height = iPinnedHeadView.getPinnedHeaderHeight();
        space = Utils.getInstance().dip2px(listView.getContext().getApplicationContext(), 4);
        mSlop = Utils.getInstance().dip2px(listView.getContext().getApplicationContext(), 0.6f);
        if (listView instanceof RefreshListView) {
            ((RefreshListView) listView).setOnPinnedcrollListener(this);
        } else if (listView instanceof LoadListView) {
            ((LoadListView) listView).setOnPinnedcrollListener(this);
        } else {
            listView.setOnScrollListener(this);
        }
        iPinnedHeadView.disMissPinnedView();
        if (pullToRefreshLayout != null) {
            pullToRefreshLayout.setOnFlexiScrollListener(this);
        }
    }

    public void setAdapter(CustomPaintAdapter customBaseAdapter) {
        this.customBaseAdapter = customBaseAdapter;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Skipped until more than one child is laid out and an adapter is set, because both the
        // header search and the tab lookup need them.
        if (absListView.getChildCount() > 1) {
            if (customBaseAdapter != null) {
                setShowView(firstVisibleItem);
                if (lastFirstPosition != firstVisibleItem) {
                    lastFirstPosition = firstVisibleItem;
                    // Header views are subtracted to get the data position, clamped at 0 so header
                    // rows map to the first tab.
                    int pos = firstVisibleItem - mListView.getHeaderViewsCount();
                    String tabName = getTabName(pos < 0 ? 0 : pos);
                    mIPinnedHeadView.setDataInfo(tabName);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    public String getTabName(int nowPosition) {
        JPLog.d(TAG, "nowPosition =" + nowPosition);
        // Returns an empty string when no adapter has been set.
        if (customBaseAdapter != null) {
            return customBaseAdapter.getTabNameSparseArray().get(nowPosition);
        }
        return "";
    }


    public void setShowView(int firstVisibleItem) {
        View childView = null;
        // Only the first two children are checked for the real header layout.
        for (int i = 0; i < 2; i++) {
            View tempView = mListView.getChildAt(i);
            if (tempView != null && tempView.getId() == R.id.mainBlockHeaderLayout) {
                childView = tempView;
                break;
            }
        }

        if (childView != null) {
            // The top edge is shifted by the 4dp gap before comparing it with the pinned header's
            // height.
            int headerTop = childView.getTop() - space;

            JPLog.e(TAG, "headerTop =" + headerTop + "firstVisibleItem=" + firstVisibleItem + "#firstShowIndex=" + firstShowIndex);

            // Scrolling back to the data position where the pinned view first appeared resets the
            // tracker and hides the view.
            if (firstShowIndex == Math.max(firstVisibleItem - mListView.getHeaderViewsCount(), 0)) {
                firstShowIndex = -1;
                mIPinnedHeadView.disMissPinnedView();
                JPLog.d(TAG, "firstShowIndex == firstVisibleItem");
            }
            // The real header is fully above the top (up to the 0.6dp tolerance), so the pinned
            // copy is shown at offset 0.
            if (headerTop <= -mSlop) {//代表首区域已经被顶部完全遮住

                if (firstShowIndex == -1) {//第一次显示
                    firstShowIndex = firstVisibleItem - mListView.getHeaderViewsCount() >= 0 ? (firstVisibleItem - mListView.getHeaderViewsCount()) : 0;
                    // A non-zero pull-to-refresh offset at the first appearance hides the view and
                    // returns. firstShowIndex stays recorded, so later scrolls show it normally.
                    if (topMargin != 0) {
                        mIPinnedHeadView.disMissPinnedView();
                        JPLog.d(TAG, "mIPinnedHeadView.disMissPinnedView");
                        return;
                    }
                }

                mIPinnedHeadView.showPinnedView();
                mIPinnedHeadView.setNowPosition(0);

            } else if (height >= headerTop && headerTop > -mSlop) { //代表正要被顶部遮住，开始下滑动画的标识
                if (firstShowIndex != -1) {
                    mIPinnedHeadView.showPinnedView();
                    mIPinnedHeadView.setNowPosition(headerTop - height);
                } else {
                    mIPinnedHeadView.disMissPinnedView();
                    JPLog.d(TAG, "mIPinnedHeadView.disMissPinnedView");
                }


            } else if (headerTop > height) {//代表首区域离顶部的距离大于悬浮头高度
                mIPinnedHeadView.setNowPosition(0);
                JPLog.d(TAG, "headerTop > height#mIPinnedHeadView.setNowPosition(0)");

            }
        } else {
            // No real header among the first two rows means the list is inside a block, so the
            // pinned copy stays fully shown.
            mIPinnedHeadView.showPinnedView();
            mIPinnedHeadView.setNowPosition(0);
            JPLog.d(TAG, "mIPinnedHeadView.setNowPosition(0)");
        }

        // At position 0 with a non-header first child, the pinned view is hidden. This reads
        // getChildAt(0), so the list must have at least one child.
        if (firstVisibleItem == 0 && mListView.getChildAt(0).getId() != R.id.mainBlockHeaderLayout) {
            mIPinnedHeadView.disMissPinnedView();
        }

    }

    /**
     * Receives the pull layout's current offset. It is used only in setShowView's first-appearance
     * check.
     */
    @Override
    public void onScroll(int i) {
        topMargin = i;
    }
}
