/*
 * Shows a titled horizontal row of product cards and, every five seconds, reports to a listener
 * the items estimated to be visible at the last recorded scroll offset. The scroll callback only
 * stores the offset. RefreshTask reads it on the handler's thread, skips the report when the
 * offset is unchanged since the last report, and reposts itself on every path. setList rebuilds
 * the row from a pool of reused card views, and it stores the list the task reads only when that
 * list has more than one item. Cards get the click listener only when first created, so
 * setItemClick must come before the first setList.
 */
package com.pelvolin.view.customViewPaint;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.bean.JPGoodsBean3;
import com.pelvolin.ui.R;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class HorizontalScrollBlockView extends BlockContainer implements ViewTreeObserver.OnScrollChangedListener {
    private static final String TAG = "horizontalscrollblockview";
    private HorizontalScrollView mScrollView;

    private LinearLayout mLayout;
    private TextView mTitleView;

    private List<SingleBlockShortView> mBlockShortViews;
    private View.OnClickListener mBlockClick;
    private boolean isSetTitle;
    private List<JPGoodsBean3> mData;
    private OnScrollItemListener mItemScrollListener;


    private Handler mHandler;
    private RefreshTask mTask;
    private int mItemLength;
    /**
     * Horizontal offset subtracted from the scroll position before dividing by the item length
     * when estimating the first visible card.
     */
    private int edge;
    private int mItemPadding;
    private static final long REFRESH_TIME = 5 * 1000;

    /**
     * Starts at -1 so the first tick never matches the initial scroll offset of 0, and a report is
     * attempted at once.
     */
    private int mOldScrollX = -1;
    private int mScrollX;
    private List<JPGoodsBean3> mVisibleItemBeans;


    public HorizontalScrollBlockView(Context context) {
        super(context);
        init();
    }

    public HorizontalScrollBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorizontalScrollBlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void addBlock() {
        inflate(getContext(), R.layout.horizontal_scroll_block_view, this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps only one copy of the task queued, since init and any earlier attach
        // have already posted it; two copies would double the report rate.
        mHandler.removeCallbacks(mTask);
        mHandler.postDelayed(mTask, REFRESH_TIME);
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mTask);
        super.onDetachedFromWindow();
    }

    private void init() {
        mBlockShortViews = new ArrayList<>();
        mVisibleItemBeans = new ArrayList<>();
        mHandler = new Handler();
        mTask = new RefreshTask();
        // Absolute gap between the screen width and three 110dp cards plus three 18dp gaps; e.g.
        // if dip2px gave 330 and 54 px on a 1080 px screen: |1080 − 990 − 162| = 72.
        edge = Math.abs(Utils.getInstance().getWidth(getContext()) - Utils.getInstance().dip2px(getContext(), 110) * 3 - Utils.getInstance().dip2px(getContext(), 18) * 3);

        mItemLength = Utils.getInstance().dip2px(getContext(), 128);
        mItemPadding = Utils.getInstance().dip2px(getContext(), 18);
        mHandler.postDelayed(mTask, REFRESH_TIME);
        initViews();
    }

    private void initViews() {
        View rootView = findViewById(R.id.scroll_horizontal_root);
        mTitleView = (TextView) rootView.findViewById(R.id.scroll_title);
        mScrollView = (HorizontalScrollView) rootView.findViewById(R.id.scroll_horizontal);
        mLayout = (LinearLayout) rootView.findViewById(R.id.scroll_layout);
        mScrollView.setHorizontalFadingEdgeEnabled(false);
        // Every scroll in the view tree fires onScrollChanged, which therefore re-reads this
        // scroll view's own X.
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(this);
    }

    /**
     * Reuses the pooled view at index or creates one; setList asks for 0..n-1 in order, so the
     * pool grows one view at a time and pool index equals item index.
     */
    private SingleBlockShortView getSingleBlockView(int index) {
        SingleBlockShortView view;
        if ((mBlockShortViews.size() - 1) < index) {
            view = new SingleBlockShortView(getContext());
            // The listener is attached only here, so views already in the pool keep whichever
            // listener was set when they were made.
            view.setOnClickListener(mBlockClick);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.leftMargin = Utils.getInstance().dip2px(getContext(), 18);
            view.setLayoutParams(params);
            mBlockShortViews.add(view);
        } else {
            view = mBlockShortViews.get(index);
        }
        return view;
    }

    public void setList(List<JPGoodsBean3> goodsBeans) {
        mLayout.removeAllViews();
        // Title and mData change only for lists of two or more; an empty or single-item list
        // leaves the previous data for the refresh task. isSetTitle is reset below, so every
        // qualifying call updates them.
        if ((!isSetTitle) && (goodsBeans.size() > 1)) {
            JPGoodsBean3 bean = goodsBeans.get(0);
            mTitleView.setText(bean.getSlideTitle());
            mData = goodsBeans;
            isSetTitle = true;
        }
        for (int i = 0; i < goodsBeans.size(); i++) {
            SingleBlockShortView v = getSingleBlockView(i);
            // A pooled view that was last in an earlier, longer list still holds the 18dp right
            // margin, so every non-last view has it cleared to 0.
            if (i == goodsBeans.size() - 1) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
                params.rightMargin = Utils.getInstance().dip2px(getContext(), 18);
            } else {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
                params.rightMargin = 0;
            }
            v.setData(goodsBeans.get(i));
            mLayout.addView(v);
        }
        this.isSetTitle = false;
    }

    @Override
    public void onScrollChanged() {
        mScrollX = mScrollView.getScrollX();
    }

    public interface OnScrollItemListener {
        void onScroll(List<JPGoodsBean3> list);
    }

    public void setScrollItemListener(OnScrollItemListener l) {
        mItemScrollListener = l;
    }

    // Periodically reports the items visible at the current scroll position.
    class RefreshTask implements Runnable {

        @Override
        public void run() {
            if (mItemScrollListener != null) {
                if ((mData != null)) {
                    if (mScrollX == mOldScrollX) {
                        mHandler.postDelayed(mTask, REFRESH_TIME);
                        return;
                    }
                    mVisibleItemBeans.clear();
                    // E.g. with mItemLength 384, mItemPadding 54 and edge 72, at mScrollX 0: (0 −
                    // 72) / 384 truncates to 0 and −72 − 54 < 0 gives no extra, so rightLimit is 3
                    // and leftLimit 0, and items 0..2 are reported.
                    int visibleItem = (mScrollX - edge) / mItemLength;
                    int extraVisibleItem = 0;
                    // At mScrollX 500 with those numbers: 428 / 384 = 1 and 44 − 54 < 0, so items
                    // 1..3 are reported.
                    if (((mScrollX - edge) % mItemLength - mItemPadding) > 0) {
                        extraVisibleItem = 1;
                    }
                    JPLog.d(TAG, "visibleItem " + visibleItem + " extra:" + extraVisibleItem);
                    int rightLimit = visibleItem + extraVisibleItem + 3;
                    int leftLimit = mScrollX / mItemLength;
                    JPLog.d(TAG, "rightLimit:" + rightLimit + " leftLimit:" + leftLimit);
                    // When the list is too short for rightLimit nothing is reported and
                    // mOldScrollX stays unchanged, so the same offset is retried on every tick.
                    if (mData.size() >= rightLimit) {
                        for (int i = leftLimit; i < rightLimit; i++) {
                            mVisibleItemBeans.add(mData.get(i));
                        }
                        // The same list instance is cleared and refilled on each report, so a
                        // listener that keeps it will see it change later.
                        mItemScrollListener.onScroll(mVisibleItemBeans);
                        mOldScrollX = mScrollX;
                    }
                }
            }
            mHandler.postDelayed(mTask, REFRESH_TIME);
        }
    }


    public void setItemClick(OnClickListener click) {
        mBlockClick = click;
    }
}
