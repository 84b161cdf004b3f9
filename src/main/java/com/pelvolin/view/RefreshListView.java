package com.pelvolin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * List that asks its OnLoadListener for the next page when the last row comes into view. One load
 * runs at a time: it ends once the list holds more rows than when it began, or with isEnd (no more
 * pages) or unEnd (more to come), which also show the footer's state; reset starts again from a
 * fresh list.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    private RefreshListViewFooter mFooterView;
    private OnLoadListener loadListener;
    private IRefreshListViewScrollListener mCustomScrollListener;
    private IRefreshListViewScrollListener mPinnedScorllListener;
    private boolean isLoading;
    private int loadingCount;
    private boolean isloadFull;

    public interface OnLoadListener {
        void onLoad();
    }

    /**
     * Told whether the list scrolls so that the parts above it should show (true) or hide.
     */
    public interface onScrollDirectionListener {
        void onDirection(boolean show);
    }

    public RefreshListView(Context context) {
        super(context);
        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mFooterView = new RefreshListViewFooter(context);
        addFooterView(mFooterView, null, false);
        setBottomContent();
        setOnScrollListener(this);
    }

    public RefreshListViewFooter getmFooterView() {
        return mFooterView;
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setOnCustomScrollListener(IRefreshListViewScrollListener listener) {
        this.mCustomScrollListener = listener;
    }

    public void setOnPinnedcrollListener(IRefreshListViewScrollListener listener) {
        this.mPinnedScorllListener = listener;
    }

    /**
     * No more pages: loading stops until unEnd or reset.
     */
    public void isEnd() {
        isEnd(true);
    }

    /**
     * showTips: whether the footer's end tips show.
     */
    public void isEnd(boolean showTips) {
        isLoading = false;
        isloadFull = true;
        mFooterView.setState(RefreshListViewFooter.STATE_LOADFULL, showTips);
    }

    /**
     * A page came and more may follow.
     */
    public void unEnd() {
        isLoading = false;
        isloadFull = false;
        setBottomContent();
    }

    public void reset() {
        unEnd();
    }

    private void setBottomContent() {
        mFooterView.setState(isloadFull ? RefreshListViewFooter.STATE_LOADFULL : RefreshListViewFooter.STATE_LOADING, true);
    }

    @Override
    public void onScroll(AbsListView view, int first, int visibleItemCount, int totalItemCount) {
        if (mCustomScrollListener != null) {
            mCustomScrollListener.onScroll(view, first, visibleItemCount, totalItemCount);
        }
        if (mPinnedScorllListener != null) {
            mPinnedScorllListener.onScroll(view, first, visibleItemCount, totalItemCount);
        }
        boolean hasRows = totalItemCount > getHeaderViewsCount() + getFooterViewsCount();
        if (totalItemCount > loadingCount) {
            // the page asked for brought rows
            isLoading = false;
        }
        if (hasRows && !isLoading && !isloadFull && loadListener != null && first + visibleItemCount >= totalItemCount) {
            isLoading = true;
            loadingCount = totalItemCount;
            loadListener.onLoad();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mCustomScrollListener != null) {
            mCustomScrollListener.onScrollStateChanged(view, scrollState);
        }
        if (mPinnedScorllListener != null) {
            mPinnedScorllListener.onScrollStateChanged(view, scrollState);
        }
    }
}
