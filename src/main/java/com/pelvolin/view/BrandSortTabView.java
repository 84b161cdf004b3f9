/*
 * A tab bar of four ArrowStateView children: three mutually exclusive sort tabs (all, price,
 * sales) and an independent stock toggle. A click advances the tapped tab's state, resets the
 * other sort tabs to none and then reports to the registered OnClickTabListener with the new state
 * and a type code. sync applies a given state in the same way without calling the listener.
 */
package com.pelvolin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pelvolin.ui.R;

public class BrandSortTabView extends FrameLayout implements View.OnClickListener {

    /**
     * Show codes for the stock tab; SHOW_NOT_CHANGE is passed as the type, so a listener can tell
     * a stock click from a sort click, whose type is 1 to 3.
     */
    private static final int SHOW_NOT_CHANGE = -1;
    private static final int SHOW_DEFAULT = 0;
    private static final int SHOW_STOCK = 1;

    /**
     * Sort type codes; SORT_NONE fills the showState argument on sort clicks.
     */
    private static final int SORT_NONE = -1;
    private static final int SORT_ALL = 1;
    private static final int SORT_PRICE = 2;
    private static final int SORT_SALES = 3;

    private ArrowStateView mAllView;
    private ArrowStateView mPriceView;
    private ArrowStateView mSalesView;
    private ArrowStateView mOnlyGoodsView;
    private OnClickTabListener mTabListener;

    public BrandSortTabView(Context context) {
        super(context);
        init();
    }

    public BrandSortTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflating with this as root attaches the children directly, so findViewById finds the
        // four tabs.
        View v = inflate(getContext(), R.layout.brand_sort_titles, this);
        mAllView = (ArrowStateView) v.findViewById(R.id.brand_all);
        mPriceView = (ArrowStateView) v.findViewById(R.id.brand_price);
        mSalesView = (ArrowStateView) v.findViewById(R.id.brand_sales);
        mOnlyGoodsView = (ArrowStateView) v.findViewById(R.id.brand_only_goods);
        mAllView.setOnClickListener(this);
        mPriceView.setOnClickListener(this);
        mSalesView.setOnClickListener(this);
        mOnlyGoodsView.setOnClickListener(this);
    }

    public void registerOnClickTabListener(OnClickTabListener l) {
        mTabListener = l;
    }

    /**
     * State values are the ArrowStateView constants; an unknown value leaves the target tab as it
     * was, while the other sort tabs are still reset. Syncing the stock tab leaves the sort tabs
     * alone.
     */
    public void sync(ArrowStateView v, int state) {
        switch (v.getId()) {
            case R.id.brand_all:
                syncView(mAllView, state);
                mPriceView.noneSelect();
                mSalesView.noneSelect();
                break;
            case R.id.brand_price:
                syncView(mPriceView, state);
                mAllView.noneSelect();
                mSalesView.noneSelect();
                break;
            case R.id.brand_sales:
                syncView(mSalesView, state);
                mPriceView.noneSelect();
                mAllView.noneSelect();
                break;
            case R.id.brand_only_goods:
                syncView(mOnlyGoodsView, state);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.brand_all:
                clickSortView(mAllView);
                mPriceView.noneSelect();
                mSalesView.noneSelect();
                if (mTabListener != null) {
                    // The all tab always reports 1 as extra, whatever state the click left it in.
                    mTabListener.onClickTab(this, (ArrowStateView) v, 1, SORT_ALL, SORT_NONE);
                }
                break;
            case R.id.brand_price:
                clickSortView(mPriceView);
                mAllView.noneSelect();
                mSalesView.noneSelect();
                if (mTabListener != null) {
                    // extra is the state read after clickSortView, so the first click on price
                    // reports STATE_UP and the second reports STATE_DOWN.
                    mTabListener.onClickTab(this, (ArrowStateView) v, mPriceView.getState(), SORT_PRICE, SORT_NONE);
                }
                break;
            case R.id.brand_sales:
                clickSortView(mSalesView);
                mPriceView.noneSelect();
                mAllView.noneSelect();
                if (mTabListener != null) {
                    mTabListener.onClickTab(this, (ArrowStateView) v, mSalesView.getState(), SORT_SALES, SORT_NONE);
                }
                break;
            case R.id.brand_only_goods:
                // The toggle runs first, so showState reflects the new state: a tab that was off
                // becomes up and reports SHOW_STOCK, and a second click turns it off and reports
                // SHOW_DEFAULT.
                clickStockView(mOnlyGoodsView);
                if (mTabListener != null) {
                    mTabListener.onClickTab(this, (ArrowStateView) v, SHOW_DEFAULT, SHOW_NOT_CHANGE,
                        mOnlyGoodsView.getState() == ArrowStateView.STATE_DEFAULT ? SHOW_DEFAULT: SHOW_STOCK);
                }
                break;
        }
    }

    /**
     * Cycles default to up, up to down, down to up; a click never returns a sort tab to none, only
     * a click on another sort tab or a sync call does.
     */
    private void clickSortView(ArrowStateView v) {
        switch (v.getState()) {
            case ArrowStateView.STATE_DEFAULT:
                v.selectUp();
                break;
            case ArrowStateView.STATE_UP:
                v.selectDown();
                break;
            case ArrowStateView.STATE_DOWN:
                v.selectUp();
                break;
        }
    }

    /**
     * Toggles between none and up; any other state, including down set through sync, returns to
     * none.
     */
    private void clickStockView(ArrowStateView v) {
        switch (v.getState()) {
            case ArrowStateView.STATE_DEFAULT:
                v.selectUp();
                break;
            default:
                v.noneSelect();
                break;
        }
    }

    private void syncView(ArrowStateView v, int state) {
        switch (state) {
            case ArrowStateView.STATE_DEFAULT:
                v.noneSelect();
                break;
            case ArrowStateView.STATE_UP:
                v.selectUp();
                break;
            case ArrowStateView.STATE_DOWN:
                v.selectDown();
                break;
        }
    }

    /**
     * The last argument carries the stock filter: SHOW_STOCK or SHOW_DEFAULT from the stock tab,
     * SORT_NONE from the sort tabs.
     */
    public interface OnClickTabListener {

        /**
         * 当点击标题的时候会调用该函数
         *
         * @param view  当前父View
         * @param child 当前子View
         * @param extra 子View状态，如：ArrowStateView.STATE_DEFAULT
         * @param type  排序、库存
         */
        void onClickTab(View view, ArrowStateView child, int extra, int type, int showState);
    }
}
