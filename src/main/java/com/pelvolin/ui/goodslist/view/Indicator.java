package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A scrolling row of tabs made by an IndicatorAdapter, with a cursor line under the current tab.
 */
public class Indicator extends HorizontalScrollView {

    /**
     * Makes the tab views and marks the current one.
     */
    public static abstract class IndicatorAdapter {
        public abstract int getCount();

        public abstract int getItemHeight();

        public abstract int getItemWidth(int position);

        public abstract int getTabTextWidth(int position);

        public abstract void selectCurrentItem(int currentItem);

        public abstract View getView(int position);
    }

    private final LinearLayout mTabLayout;
    private final View mCursorLine;
    private IndicatorAdapter mAdapter;
    private int mItemMargin;
    private int mCurrentItem;

    public Indicator(Context context) {
        this(context, null);
    }

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        FrameLayout frame = new FrameLayout(context);
        mTabLayout = new LinearLayout(context);
        mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
        frame.addView(mTabLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mCursorLine = new View(context);
        mCursorLine.setBackgroundColor(Color.parseColor("#FF464E"));
        frame.addView(mCursorLine, new FrameLayout.LayoutParams(0, (int) (2 * getResources().getDisplayMetrics().density)));
        addView(frame);
    }

    public void setIndicatorAdapter(IndicatorAdapter adapter) {
        mAdapter = adapter;
        mTabLayout.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(adapter.getItemWidth(i), adapter.getItemHeight());
            if (i > 0) {
                lp.leftMargin = mItemMargin;
            }
            mTabLayout.addView(adapter.getView(i), lp);
        }
        if (adapter.getCount() > 0) {
            setCurrentItem(0);
        }
    }

    public void setItemMargin(int margin) {
        mItemMargin = margin;
    }

    public void setPaddingLeft(int paddingLeft) {
        mTabLayout.setPadding(paddingLeft, 0, mTabLayout.getPaddingRight(), 0);
    }

    public void setCursorLineVisible(int visibility) {
        mCursorLine.setVisibility(visibility);
    }

    public void setCurrentItem(int position) {
        if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
            return;
        }
        mCurrentItem = position;
        mAdapter.selectCurrentItem(position);
        int left = mTabLayout.getPaddingLeft();
        for (int i = 0; i < position; i++) {
            left += mAdapter.getItemWidth(i) + mItemMargin;
        }
        int textWidth = mAdapter.getTabTextWidth(position);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mCursorLine.getLayoutParams();
        lp.width = textWidth;
        lp.leftMargin = left + (mAdapter.getItemWidth(position) - textWidth) / 2;
        lp.topMargin = mAdapter.getItemHeight() - lp.height;
        mCursorLine.setLayoutParams(lp);
        smoothScrollTo(Math.max(0, left - getWidth() / 2), 0);
    }
}
