package com.pelvolin.ui.magazine.viewpager;

import android.support.v4.view.ViewPager;

/**
 * The pager's own page listener: passes the pager's page events on to its listeners and works out
 * which way a drag goes (1 towards the previous page, 2 towards the next one).
 */
public class InterceptPageListener implements ViewPager.OnPageChangeListener {

    private final MagazineGalleryViewPager.InterceptViewPager mPager;
    private int mSlideDirection;

    public InterceptPageListener(MagazineGalleryViewPager.InterceptViewPager pager) {
        mPager = pager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mPager.dragStarted && positionOffset > 0) {
            int direction = position < mPager.getCurrentItem() ? 1 : 2;
            if (direction != mSlideDirection) {
                mSlideDirection = direction;
                if (mPager.onPageChangeListener != null) {
                    mPager.onPageChangeListener.onSlideDirection(direction);
                }
            }
        }
        if (mPager.onPageChangeListener != null) {
            mPager.onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels, mSlideDirection);
        }
        if (mPager.pageChangeListener != null) {
            mPager.pageChangeListener.onPageScrolled2(position, positionOffset, positionOffsetPixels, mPager.getCurrentItem());
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (mPager.onPageChangeListener != null) {
            mPager.onPageChangeListener.onPageSelected(position);
        }
        if (mPager.pageChangeListener != null) {
            mPager.pageChangeListener.onPageSelected2(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            mPager.dragStarted = true;
            if (mPager.pageChangeListener != null) {
                mPager.pageChangeListener.onPageDragged(mPager.getCurrentItem());
            }
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            mPager.dragStarted = false;
            mSlideDirection = 0;
        }
        if (mPager.onPageChangeListener != null) {
            mPager.onPageChangeListener.onPageScrollStateChanged(state);
        }
        if (mPager.pageChangeListener != null) {
            mPager.pageChangeListener.onPageScrollStateChanged2(state);
        }
    }
}
