package com.pelvolin.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.pelvolin.util.ExposedData;
import com.pelvolin.view.IRefreshListViewScrollListener;
import com.pelvolin.view.RefreshListViewFooter;

/**
 * 加载更多listview: asks its OnLoadListener for the next page when the user scrolls to the end
 * (or to setPreLoad items before it). One load runs at a time: the next one waits for the caller's
 * onPage after the page came, and for new rows (a failed load is asked again after the user
 * scrolls away from the end and back). isEnd stops the loading and shows the end tips.
 */
public class LoadListView extends ListView implements AbsListView.OnScrollListener {

    private OnLoadListener loadListener;
    private IRefreshListViewScrollListener mCustomScrollListener;
    private IRefreshListViewScrollListener mPinnedScorllListener;
    protected RefreshListViewFooter footerView;
    private ExposedData mExposedData;

    /**
     * How many items before the end start a load; 1: the last item must be visible.
     */
    private int lastLoadCount = 1;
    private int lastTotalItemCount;
    private boolean hasLoadMore = true;
    private boolean hasOutAfterFail;
    private boolean hasRefreshAfterFail;
    private boolean isLoading;
    /**
     * 没更多数据设为true
     */
    protected boolean isLoadFull;
    private boolean isShowTips = true;

    public LoadListView(Context context) {
        super(context);
        init();
    }

    public LoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mExposedData = new ExposedData(this);
        footerView = new RefreshListViewFooter(getContext());
        // Added as a non-selectable footer; the counts seen in onScroll include this row.
        addFooterView(footerView, null, false);
        setBottomContent();
        setOnScrollListener(this);
        // lets a nested scroll parent (the home screen's frame) move with the list
        setNestedScrollingEnabled(true);
    }

    /**
     * 没有更多数据时底部的提示文字
     */
    public void setFooterTip(int resId) {
        footerView.setTextData(resId);
    }

    /**
     * 没有更多数据时更多的tips是否显示
     */
    public void setFooterMoreTipsVisible(boolean footerTipsVisi, int moreTipsResId) {
        footerView.setFooterTipsVisible(footerTipsVisi, moreTipsResId);
    }

    /**
     * Whether the end tips show once the list is full.
     */
    public void showTipsAndMoreTips(boolean isShow) {
        isShowTips = isShow;
        setBottomContent();
    }

    public void hideFooter() {
        footerView.setViewIsShow(false);
    }

    protected void setBottomContent() {
        footerView.setState(isLoadFull ? RefreshListViewFooter.STATE_LOADFULL : RefreshListViewFooter.STATE_LOADING, isShowTips);
    }

    /**
     * 曝光
     */
    public void setOnExposureCallBack(ExposedData.OnExposureCallBack exposureCallBack) {
        mExposedData.setOnExposureCallBack(exposureCallBack);
    }

    public void exposedData() {
        mExposedData.expose(true);
    }

    /**
     * 延迟曝光
     */
    public void exposedDataDelay() {
        mExposedData.exposeDelayed();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisiableItem, int visiableItemCount, int totalItemCount) {
        if (mCustomScrollListener != null) {
            mCustomScrollListener.onScroll(view, firstVisiableItem, visiableItemCount, totalItemCount);
        }
        if (mPinnedScorllListener != null) {
            mPinnedScorllListener.onScroll(view, firstVisiableItem, visiableItemCount, totalItemCount);
        }
        // An empty list never loads.
        if (totalItemCount > getHeaderViewsCount() + getFooterViewsCount()) {
            preLoad(firstVisiableItem, visiableItemCount, totalItemCount);
        }
    }

    /**
     * 预加载
     */
    private void preLoad(int firstVisiableItem, int visiableItemCount, int totalItemCount) {
        int lastVisiItem = firstVisiableItem + visiableItemCount - 1;
        int startLoadItem = totalItemCount - 1 - (lastLoadCount - 1);
        boolean isLoadPosi = lastVisiItem >= startLoadItem;
        // New rows mean the last load brought data: the next load may start.
        if (totalItemCount != lastTotalItemCount) {
            lastTotalItemCount = totalItemCount;
            hasLoadMore = true;
        }
        // No new rows after a load: it failed; leaving the end allows one more try on return.
        if (!hasLoadMore && !isLoadPosi) {
            hasOutAfterFail = true;
        }
        if (!isLoading && !isLoadFull && isLoadPosi && (hasLoadMore || hasOutAfterFail || hasRefreshAfterFail)
                && loadListener != null) {
            isLoading = true;
            hasLoadMore = false;
            hasOutAfterFail = false;
            hasRefreshAfterFail = false;
            loadListener.onLoad();
        }
    }

    /**
     * 外部调用，页面数据回来后调用
     */
    public void onPage(int page) {
        isLoading = false;
        if (page == 1 && !hasLoadMore) {
            hasRefreshAfterFail = true;
        }
    }

    /**
     * 滑动状态变化时通知监听者，停止滑动时曝光
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mCustomScrollListener != null) {
            mCustomScrollListener.onScrollStateChanged(view, scrollState);
        }
        if (mPinnedScorllListener != null) {
            mPinnedScorllListener.onScrollStateChanged(view, scrollState);
        }
        if (scrollState == SCROLL_STATE_IDLE) {
            mExposedData.expose(false);
        }
    }

    public void isEnd() {
        isEnd(true);
    }

    public void isEnd(boolean isShowTips) {
        isLoadFull = true;
        this.isShowTips = isShowTips;
        setBottomContent();
    }

    public void unEnd() {
        isLoadFull = false;
        setBottomContent();
    }

    /**
     * Larger values start loading earlier.
     */
    public void setPreLoad(int lastLoadCount) {
        this.lastLoadCount = lastLoadCount;
    }

    /**
     * Stops a fling where it is.
     */
    public void stopFlingScroll() {
        smoothScrollBy(0, 0);
    }

    public interface OnLoadListener {
        void onLoad();
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setOnCustomScrollListener(IRefreshListViewScrollListener customScrollListener) {
        this.mCustomScrollListener = customScrollListener;
    }

    public void setOnPinnedcrollListener(IRefreshListViewScrollListener pinnedScrollListener) {
        this.mPinnedScorllListener = pinnedScrollListener;
    }
}
