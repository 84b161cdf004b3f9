package com.pelvolin.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.lib.R;

import java.util.List;

/**
 * A row of equal tabs over a ViewPager: tapping a tab shows its page, and the tab of the shown
 * page is highlighted.
 */
public class SimplePagerIndicator extends LinearLayout {

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mPageChangeListener;
    private OnVPICommonListener mListener;

    public interface OnVPICommonListener {
        void refreshTabPosition(int position);

        void doStatisticalWhenClickTab(int position);

        void clickTab(int position, boolean isCurrTab);
    }

    public SimplePagerIndicator(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public SimplePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTitles(List<String> titles) {
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(titles.get(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isCurr = mViewPager != null && mViewPager.getCurrentItem() == position;
                    if (mListener != null) {
                        mListener.clickTab(position, isCurr);
                        mListener.doStatisticalWhenClickTab(position);
                    }
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(position);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setItemSelect(position);
                if (mListener != null) {
                    mListener.refreshTabPosition(position);
                }
                if (mPageChangeListener != null) {
                    mPageChangeListener.onPageSelected(position);
                }
            }
        });
    }

    public void setOnVPICommonListener(OnVPICommonListener listener) {
        mListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mPageChangeListener = listener;
    }

    public void setItemSelect(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(getResources().getColor(i == position ? R.color.common_app : R.color.common_grey_33));
        }
    }
}
