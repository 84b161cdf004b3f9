package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The sub-category tabs of a sort list: "全部" (tab -1) and one tab per sub-category (0, 1...).
 * It hides while the list scrolls down and shows again when it scrolls up.
 */
public class SubSortView extends HorizontalScrollView implements View.OnClickListener {

    public interface OnTabClickListener {
        void onTabClick(int tab);
    }

    private final LinearLayout mTabs;
    private OnTabClickListener mListener;

    public SubSortView(Context context) {
        this(context, null);
    }

    public SubSortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setBackgroundColor(Color.WHITE);
        mTabs = new LinearLayout(context);
        mTabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabs);
    }

    /**
     * null or no titles leaves only the "全部" tab.
     */
    public void setSubTitles(String[] titles) {
        mTabs.removeAllViews();
        addTab("全部", -1);
        if (titles != null) {
            for (int i = 0; i < titles.length; i++) {
                addTab(titles[i], i);
            }
        }
        select(-1);
    }

    private void addTab(String title, int tab) {
        TextView tv = new TextView(getContext());
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad / 2, pad, pad / 2);
        tv.setGravity(Gravity.CENTER);
        tv.setText(title);
        tv.setTag(tab);
        tv.setOnClickListener(this);
        mTabs.addView(tv);
    }

    private void select(int tab) {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            TextView tv = (TextView) mTabs.getChildAt(i);
            tv.setTextColor((Integer) tv.getTag() == tab ? Color.parseColor("#FF464E") : Color.parseColor("#4A4A4A"));
        }
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        int tab = (Integer) v.getTag();
        select(tab);
        if (mListener != null) {
            mListener.onTabClick(tab);
        }
    }

    public void onDirection(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
    }
}
