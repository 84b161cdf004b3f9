/*
 * ListView that requests the next page as the user nears the end and keeps a FooterView in its
 * loading or end-of-data look. It forwards scroll events to two optional listeners and to exposure
 * tracking, and reports vertical drags to a nested-scrolling parent. onScroll calls preLoad, which
 * fires OnLoadListener.onLoad once per arming. The caller then calls onPage when the request ends,
 * and isEnd or unEnd to say whether more data exists. onTouchEvent lets the parent consume drag
 * distance before the list itself scrolls.
 */
package com.pelvolin.im.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChildHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.pelvolin.im.R;
import com.pelvolin.im.util.ExposedData;
import com.pelvolin.im.util.Utils;
import com.pelvolin.util.JPLog;

/**
 * 加载更多listview
 */
public class LoadListView extends ListView implements AbsListView.OnScrollListener {
    private OnLoadListener loadListener;

    /**
     * Number of trailing rows that count as the load position; the default of 1 means only the
     * last row.
     */
    private int lastLoadCount = 1;
    /**
     * Item count from the previous preLoad. A change means a page arrived, and it re-arms loading.
     */
    private int lastTotalItemCount;
    /**
     * 是否加载完数据
     */
    private boolean hasLoadMore = true;
    /**
     * Set when the list is away from the load position and no items have arrived since the last
     * onLoad; returning to the end then allows another onLoad.
     */
    private boolean hasOutAfterFail;
    /**
     * Set by onPage(1) when no items have arrived, so a first-page refresh re-arms loading without
     * the user scrolling away.
     */
    private boolean hasRefreshAfterFail;

    /**
     * 是否到换加载的位置
     */
    private boolean isLoadPosi;

    /**
     * 没更多数据设为ture
     */
    protected boolean isLoadFull;

    protected FooterView footerView;
    private IRefreshListViewScrollListener mCustomScrollListener;
    private IRefreshListViewScrollListener mPinnedScorllListener;
    private OnTouchEventListener mOnTouchEventListener;

    protected Context mContext;

    /**
     * true表示加载中
     */
    private boolean isLoading;

    protected int firstItemIndex;
    protected int mTotalItemCount;

    private ExposedData mExposedData;

    private NestedScrollingChildHelper mScrollingChildHelper;
    /**
     * Out-parameters of dispatchNestedPreScroll. Index 1 receives the parent's consumed distance
     * and the list's on-screen shift.
     */
    private final int[] mScrollOffset = new int[2];
    private final int[] mScrollConsumed = new int[2];
    /**
     * Total distance the parent has moved the list during this gesture; it is re-applied to every
     * event.
     */
    private int mNestedOffsetY;
    /**
     * -1 means no move has been seen since the last down.
     */
    private int mLastY;

    private int tipResId;
    private boolean moreTipsVisi;
    private int moreTipsResId;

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

    /**
     * initFootView must run before setBottomContent, which reads footerView. View.inflate has
     * already bound the footer's children. With isLoadFull still false, the footer starts in its
     * loading look.
     */
    private void init() {
        mContext = getContext();
        mExposedData = new ExposedData(this);
        initFootView();
        setBottomContent(true);
        setOnScrollListener(this);
        mScrollingChildHelper = new NestedScrollingChildHelper(this);
        mScrollingChildHelper.setNestedScrollingEnabled(true);
    }

    protected void initFootView() {
        footerView = (FooterView) View.inflate(mContext, R.layout.order_list_bottom, null);
        addFooterView(footerView, null, false);
    }

    /**
     * 没有更多数据时底部的提示文字
     */
    public void setFooterTip(int resId) {
        // Only stored; it is applied at the next isEnd or unEnd, and 0 keeps FooterView's default
        // text.
        this.tipResId = resId;
    }

    /**
     * 没有更多数据时更多的tips是否显示
     */
    public void setFooterMoreTipsVisible(boolean footerTipsVisi, int moreTipsResId) {
        // Also only stored until the next isEnd or unEnd refreshes the footer.
        this.moreTipsVisi = footerTipsVisi;
        this.moreTipsResId = moreTipsResId;
    }

    protected void setBottomContent(boolean isShowTips){
        if(isLoadFull){
            footerView.setArrowShow(false);
            footerView.setProgressShow(false);
            footerView.setTip(isShowTips, tipResId);
            footerView.setMoreTip(moreTipsVisi, moreTipsResId);
        } else {
            footerView.setUnfull();
        }
    }

    /**
     * 曝光
     */
    public void setOnExposureCallBack(ExposedData.OnExposureCallBack exposureCallBack) {
        mExposedData.setOnExposureCallBack(exposureCallBack);
    }

    /**
     * 延迟曝光
     */
    public void exposedData() {
        mExposedData.exposeDelayed();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisiableItem, int visiableItemCount, int totalItemCount) {
        firstItemIndex = firstVisiableItem;
        mTotalItemCount = totalItemCount;

        if(firstVisiableItem == 0){
            Utils.getInstance().setOverScrollMode(view);
        }

        if (mCustomScrollListener != null) {
            mCustomScrollListener.onScroll(view, firstVisiableItem, visiableItemCount, totalItemCount);
        }

        if (mPinnedScorllListener != null) {
            mPinnedScorllListener.onScroll(view, firstVisiableItem, visiableItemCount, totalItemCount);
        }
        // An empty list skips preLoad, so no position math runs against zero items.
        if (totalItemCount > 0) {
            preLoad(firstVisiableItem, visiableItemCount);
        }
    }

    /**
     * 预加载
     */
    private void preLoad(int firstVisiableItem, int visiableItemCount) {
        // For example, with lastLoadCount 1 and 20 items, startLoadItem is 19, so showing rows
        // 12..19 (first 12, count 8) reaches the load position. After setPreLoad(3) it is 17, and
        // loading starts two rows earlier. The footer row is part of the count, so the default
        // fires once the footer shows.
        int lastVisiItem = firstVisiableItem + visiableItemCount - 1;
        int startLoadItem = mTotalItemCount - 1 - (lastLoadCount - 1);
        isLoadPosi = lastVisiItem >= startLoadItem ? true : false;
        if (mTotalItemCount != lastTotalItemCount) {// 数据增加后重置加载状态
            lastTotalItemCount = mTotalItemCount;
            hasLoadMore = true;
        }
        if (!hasLoadMore && !isLoadPosi) {// 加载失败
            hasOutAfterFail = true;
        }

        // Fires only when no load is running, more data is possible, the end is in view and
        // loading is armed. It then clears all three arming flags, so a further onLoad needs new
        // items, a scroll away and back, or onPage(1).
        if ((!isLoading) && (!isLoadFull) && isLoadPosi && (hasLoadMore || hasOutAfterFail || hasRefreshAfterFail) && (loadListener != null)) {
            isLoading = true;
            hasLoadMore = false;
            hasOutAfterFail = false;
            hasRefreshAfterFail = false;
            loadListener.onLoad();
        }
    }

    /**
     * 外部调用，加载成功后设为false
     */
    public void onPage(int page) {
        // isLoading is cleared only here, so a caller that skips onPage after a failed request
        // leaves preLoad unable to fire.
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
        // Exposure is reported once scrolling stops, not on every scroll frame.
        if (scrollState == SCROLL_STATE_IDLE) {
            mExposedData.expose(false);
        }
    }

    public void isEnd() {
        isEnd(true);
    }

    /**
     * Setting isLoadFull stops preLoad and swaps the footer to its end tip; isShowTips false hides
     * the main tip line.
     */
    public void isEnd(boolean isShowTips) {
        isLoadFull = true;
        setBottomContent(isShowTips);
    }

    /**
     * Re-enables loading and returns the footer to its loading look.
     */
    public void unEnd() {
        isLoadFull = false;
        setBottomContent(true);
    }

    public void setPreLoad(int lastLoadCount) {
        this.lastLoadCount = lastLoadCount;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener sees every event before the list handles it.
        if (mOnTouchEventListener != null) {
            mOnTouchEventListener.onTouchEvent(ev);
        }
        // Each gesture starts with no baseline and no offset, so values from the previous gesture
        // do not reach onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastY = -1; // reset
            mNestedOffsetY = 0;
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface OnLoadListener {
        public void onLoad();
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setOnCustomScrollListener(IRefreshListViewScrollListener customScrollListener) {
        this.mCustomScrollListener = customScrollListener;
    }

    public void setOnPinnedcrollListener(IRefreshListViewScrollListener mIRefreshListViewScorllListener) {
        this.mPinnedScorllListener = mIRefreshListViewScorllListener;
    }

    public void setOnTouchEventListener(OnTouchEventListener onTouchEventListener) {
        this.mOnTouchEventListener = onTouchEventListener;
    }

    public interface OnTouchEventListener {
        public void onTouchEvent(MotionEvent ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean rs = false;
        final int action = MotionEventCompat.getActionMasked(event);
        // Reset the nested offset
        if (action == MotionEvent.ACTION_DOWN) {
            mNestedOffsetY = 0;
        }

        int y = (int) event.getY();
        // Shifts the event by the parent's total movement, so super works in the frame where the
        // gesture began.
        event.offsetLocation(0, mNestedOffsetY);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                rs = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                JPLog.d("xxx", "ACTION_UP_ACTION_CANCEL");
                rs = super.onTouchEvent(event);
                mScrollingChildHelper.stopNestedScroll();
                break;
            case MotionEvent.ACTION_MOVE:
                // On the first move of a gesture, y becomes the baseline, so dy starts at 0.
                if (mLastY == -1) {
                    mLastY = y;
                }
                int dy = mLastY - y;
                // Start processing nested scrolling
                mScrollingChildHelper.startNestedScroll(View.SCROLL_AXIS_VERTICAL);
                // Handle the result from the scroll consume call.
                if (mScrollingChildHelper.dispatchNestedPreScroll(0, dy, mScrollConsumed, mScrollOffset)) {
                    // The parent took part of the drag and moved the list on screen. The event is
                    // shifted back by that movement so the list scrolls only by the finger's
                    // travel relative to it.
                    dy = dy - mScrollConsumed[1];
                    event.offsetLocation(0, -mScrollOffset[1]);
                    mNestedOffsetY += mScrollOffset[1];
                }
                JPLog.d("lung", "y= " + y + "--dy = " + dy + "---mLastY =" + mLastY + "mScrollOffset[1] = " + mScrollOffset[1] + "gety =" + event.getY());
                rs = super.onTouchEvent(event);
                // The next baseline subtracts this move's on-screen shift, so the next dy counts
                // only finger travel. Each move opens and closes its own nested scroll.
                mLastY = y - mScrollOffset[1];
                // Finish the nested scrolling
                mScrollingChildHelper.stopNestedScroll();
                break;
            default:
                break;
        }

        return rs;
    }
}
