package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.goodslist.bean.SelectSortBean;

import java.util.List;

/**
 * The sort tabs of a list, one per SelectSortBean, and a filter tab at the end. A tab's state is
 * 0 off, 1 on, 2 arrow up (value1), 3 arrow down (value2): a type-1 tab turns 2, 3, 2...; a
 * type-2 tab switches on and off; a type-3 tab is on alone. Each click reports all the states.
 */
public class SelectSortTabView extends LinearLayout implements View.OnClickListener {

    public interface OnTabClickListener {
        void clickSortTab(int[] typeStatus, int sortType);
    }

    private List<SelectSortBean> mBeans;
    private int[] mStates;
    private TextView mFilterTab;
    private OnTabClickListener mListener;

    public SelectSortTabView(Context context) {
        this(context, null);
    }

    public SelectSortTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setData(List<SelectSortBean> beans) {
        mBeans = beans;
        removeAllViews();
        mStates = new int[beans == null ? 0 : beans.size()];
        for (int i = 0; i < mStates.length; i++) {
            SelectSortBean bean = beans.get(i);
            if (bean.getSelectDefault() == 1) {
                mStates[i] = bean.getType() == 1 ? (bean.getValueDefault() == 1 ? 2 : 3) : 1;
            }
            addView(newTab(bean.getTitle(), i), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        mFilterTab = newTab("筛选", -1);
        addView(mFilterTab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        refresh();
    }

    private TextView newTab(String title, int index) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setText(title);
        tv.setTag(index);
        tv.setOnClickListener(this);
        return tv;
    }

    public boolean isShowEnabled() {
        return mBeans != null && !mBeans.isEmpty();
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        mListener = listener;
    }

    public void setFilterChecked(boolean checked) {
        if (mFilterTab != null) {
            mFilterTab.setTextColor(checked ? Color.parseColor("#FF464E") : Color.parseColor("#4A4A4A"));
        }
    }

    /**
     * The coupon list has no filter, so its tabs come without the filter tab.
     */
    public void adjustForCoupon() {
        if (mFilterTab != null) {
            mFilterTab.setVisibility(GONE);
        }
    }

    public void syncTypeStatus(int[] states) {
        if (states != null && mStates != null && states.length == mStates.length) {
            System.arraycopy(states, 0, mStates, 0, states.length);
            refresh();
        }
    }

    private void refresh() {
        for (int i = 0; i < mStates.length; i++) {
            TextView tv = (TextView) getChildAt(i);
            String title = mBeans.get(i).getTitle();
            if (mStates[i] == 2) {
                title += "↑";
            } else if (mStates[i] == 3) {
                title += "↓";
            }
            tv.setText(title);
            tv.setTextColor(mStates[i] != 0 ? Color.parseColor("#FF464E") : Color.parseColor("#4A4A4A"));
        }
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        if (index < 0) {
            return;
        }
        SelectSortBean bean = mBeans.get(index);
        if (bean.getType() == 1) {
            mStates[index] = mStates[index] == 2 ? 3 : 2;
        } else if (bean.getType() == 2) {
            mStates[index] = mStates[index] == 0 ? 1 : 0;
        } else {
            for (int i = 0; i < mStates.length; i++) {
                if (mBeans.get(i).getType() == 3 || mBeans.get(i).getType() == 1) {
                    mStates[i] = 0;
                }
            }
            mStates[index] = 1;
        }
        refresh();
        if (mListener != null) {
            mListener.clickSortTab(mStates.clone(), bean.getType());
        }
    }
}
