package com.pelvolin.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPagerIndicator set up step by step: the titles, then the pager; tabs share the width.
 */
public class SimplePagerIndicator extends ViewPagerIndicator {

    private String[] mTitles;
    private ViewPager mPager;
    private OnVPICommonListener mListener;

    public SimplePagerIndicator(Context context) {
        super(context);
    }

    public SimplePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitles(String[] titles) {
        mTitles = titles;
    }

    public void setViewPager(ViewPager viewPager) {
        mPager = viewPager;
        setParams(0, 0, mTitles, viewPager, true, true, mListener, null);
    }

    public void setOnVPICommonListener(OnVPICommonListener listener) {
        mListener = listener;
        setCommonListener(listener);
    }

    public void setItemSelect(int position) {
        mPager.setCurrentItem(position, false);
        onPageSelected(position);
    }
}
