/*
 * Tracks which way an AbsListView is moving and exposes it through two flags, then passes each
 * callback to a subclass hook. onScroll compares the first visible position with the one from the
 * previous call; if it is unchanged, it compares the first child's pixel offset instead. The
 * stored position and offset are updated before onScrollAfter runs, so subclasses already see the
 * new flags.
 */
package com.pelvolin.ui.goodslist.view.listener;

import android.widget.AbsListView;

abstract public class OnScrollTrackListener implements AbsListView.OnScrollListener {
    /**
     * Position and first-child offset from the previous onScroll call; both start at 0.
     */
    private int lastVisibleItem;
    private int lastItemY;
    private static final int MIN_DISTANCE = 20;
    private boolean isScrollUp;
    private boolean isScrollDown;

    public boolean isScrollUp() {
        return isScrollUp;
    }

    public boolean isScrollDown() {
        return isScrollDown;
    }

    /**
     * Returns -1 when the view is null or has no children. As content moves toward later items the
     * first child's top goes more negative, so this value grows.
     */
    private int getItemY(AbsListView view) {

        return view != null && view.getChildCount() > 0 ? Math.abs(view.getChildAt(0).getTop()) : -1;
    }


    abstract public void onScrollStateAfter(AbsListView view, int scrollState);

    abstract public void onScrollAfter(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        onScrollStateAfter(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Same first item: the offset decides. A change under MIN_DISTANCE leaves both flags as
        // they were, e.g. 100 to 112 changes nothing, while 100 to 125 sets scroll-down.
        if (lastVisibleItem == firstVisibleItem) {

            int nowItemY = getItemY(view);
            int distance = Math.abs(nowItemY - lastItemY);
            if (nowItemY > lastItemY && distance >= MIN_DISTANCE) {
                isScrollDown = true;
                isScrollUp = false;
            } else if (nowItemY < lastItemY && distance >= MIN_DISTANCE) {
                isScrollDown = false;
                isScrollUp = true;
            }
        } else if (lastVisibleItem < firstVisibleItem) {
            isScrollDown = true;
            isScrollUp = false;
        } else {
            isScrollDown = false;
            isScrollUp = true;

        }
        lastVisibleItem = firstVisibleItem;
        lastItemY = getItemY(view);
        onScrollAfter(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

}
