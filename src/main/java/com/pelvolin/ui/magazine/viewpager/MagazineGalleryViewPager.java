/*
 * Shows an image gallery as a pager 80% of the screen wide, centred here with clipping off so
 * neighbouring pages show at its sides. The layout listens to its own pager: while scrolling,
 * updateScale resizes the one page nearest the scroll point. When a page is selected, or jumped to
 * with selectPage, its neighbours return to the side scale. Views come from
 * MagazineImageAdapter.getViewAt, so setAdapter must run before any page events. The nested
 * InterceptViewPager decides when a parent scroll container may take over a drag.
 */
package com.pelvolin.ui.magazine.viewpager;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.pelvolin.ui.R;
import com.base.ib.view.HackyViewPager;
import com.pelvolin.ui.goodslist.util.DisplayUtil;
import com.pelvolin.ui.goodslist.view.DotsView;
import com.nineoldandroids.view.ViewHelper;

/**
 * 自定义 ViewPager
 */

public class MagazineGalleryViewPager extends RelativeLayout implements ViewPager.OnPageChangeListener {

    /**
     * 自定义 ViewPager
     */
    private InterceptViewPager viewPager;

    /**
     * 自定义 PagerAdapter
     */
    private MagazineImageAdapter adapter;

    /**
     * 导航圆点
     */
    private DotsView dotsView;

    /**
     * 是否显示圆点
     */
    private boolean showDots = false;

    /**
     * 未选中页面的横向缩放比例
     */
    private float centerScale = 0.9f;

    /**
     * 未选中页面的纵向缩放比例
     */
    private float sideScale = 0.9f;

    /**
     * 传给 scaleView 的偏移比例
     */
    private float offsetScale = 0.7f;

    /**
     * All three constructors run init, so the view is built the same however it is created.
     */
    public MagazineGalleryViewPager(Context context) {
        super(context);
        init();
    }

    public MagazineGalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MagazineGalleryViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public InterceptViewPager getViewPager(){
        return viewPager;
    }

    private void init() {


        setBackgroundResource(R.color.transparent_bg);
        // Clipping is off here and on the pager so pages laid out beyond the pager's width still
        // draw.
        setClipChildren(false);
        viewPager = new InterceptViewPager(getContext());
        viewPager.setClipChildren(false);
        // Keeping two pages alive on each side means the neighbours have views in the adapter to
        // scale.
        viewPager.setOffscreenPageLimit(2);

        viewPager.addOnPageChangeListener(this);

        // On a 1080px-wide screen the pager is 864px, leaving 108px on each side for neighbouring
        // pages.
        int width = (int) (DisplayUtil.getScreenWidth() * 0.8f);
        LayoutParams layoutParams = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(viewPager, layoutParams);
    }

    public void setAdapter(MagazineImageAdapter adapter) {
        // The dots view is made once on first need and reused for later adapters; with dots off an
        // existing one is cleared.
        if (showDots) {
            if (dotsView == null) {
                dotsView = DotsView.create(getContext(), DisplayUtil.dipToPx(16));
                dotsView.setDotMargin(DisplayUtil.dipToPx(10));
                addView(dotsView);
            }
            dotsView.setDots(adapter.getItemCount());
        } else {
            if (dotsView != null) {
                dotsView.setDots(0);
            }
        }
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        this.adapter = adapter;
    }

    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position);
    }

    public void setBannerHeight(int height){
        LayoutParams layoutParams = (LayoutParams) viewPager.getLayoutParams();
        layoutParams.height = height;
        viewPager.setLayoutParams(layoutParams);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        updateScale(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        // Neighbours are shrunk back here because the scroll-time scaling touches only one page
        // per callback.
        if (dotsView != null) {
            dotsView.setCurrentDot(position);
        }
        int left = position - 1;
        int right = position + 1;
        // Position 0 has no left neighbour and the last position no right one; views not
        // instantiated come back null and are skipped.
        if (left != -1 && adapter.getViewAt(left) != null) {
            scaleView(adapter.getViewAt(left), sideScale, centerScale, offsetScale);
        }

        if (right <= adapter.getCount() -1 && adapter.getViewAt(right) != null) {
            scaleView(adapter.getViewAt(right), sideScale, centerScale, offsetScale);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * positionOffset runs from 0 to 1 as the pager moves from page position to position + 1. Below
     * 0.5 the page at position shrinks from 1 to 0.9; from 0.5 on the next page grows from 0.9 to
     * 1. At offset 0.25: (0.5 - 0.25) / 0.5 = 0.5, so 0.9 + 0.5 * 0.1 = 0.95.
     */
    private void updateScale(int position, float positionOffset) {
        float left;
        float right;
        View scaledView;
        if (positionOffset < 0.5) {
            left = sideScale + (0.5f - positionOffset) / 0.5f * (1 - sideScale);
            right = centerScale + (0.5f - positionOffset) / 0.5f * (1 - centerScale);

            scaledView = adapter.getViewAt(position);
        } else {
            left = sideScale + (positionOffset - 0.5f) * 2 * (1 - sideScale);
            right = centerScale + (positionOffset - 0.5f) / 0.5f * (1 - centerScale);
            scaledView = adapter.getViewAt(position + 1);
        }
        scaleView(scaledView, left, right, 0);
    }

    /**
     * right sets the horizontal scale and left the vertical one; a null view, one not currently
     * instantiated, is ignored.
     */
    public void scaleView(View scaleView, float left, float right, float toOffsetScale) {
        if (scaleView != null) {
            ViewHelper.setScaleX(scaleView, right);
            ViewHelper.setScaleY(scaleView, left);
        }
    }

    public void selectPage(int position){
        viewPager.setCurrentItem(position);
        // Raising the offscreen limit to the page count keeps every page instantiated, so
        // getViewAt finds each neighbour after the jump.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        int left = position - 1;
        int right = position + 1;
        if (left != -1 && adapter.getViewAt(left) != null) {
            scaleView(adapter.getViewAt(left), sideScale, centerScale, offsetScale);
        }

        if (right <= adapter.getCount() -1 && adapter.getViewAt(right) != null) {
            scaleView(adapter.getViewAt(right), sideScale, centerScale, offsetScale);
        }
    }

    /**
     * 自处理 ViewPager
     */
    public static class InterceptViewPager extends HackyViewPager {
        private int lastX;
        private int lastY;

        InterceptViewPager.PageChangeListener pageChangeListener;

        /**
         * Point of the last ACTION_DOWN, from which a move's vertical and horizontal spans are
         * measured; -1 before any touch.
         */
        float downX = -1, downY = -1;

        //是否开始拖动
        boolean dragStarted = false;

        //是否已知是水平滑动
        boolean horizontalSwipe = false;
        //是否已知是垂直滑动
        boolean verticalSwipe = false;

        private int touchSlop;

        public InterceptViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public InterceptViewPager(Context context) {
            super(context);
            init();
        }

        /**
         * internalPageListener is a field initializer, which runs before this constructor-body
         * call, so it is already set here.
         */
        private void init() {
            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            ViewCompat.setOverScrollMode(this, ViewCompat.OVER_SCROLL_NEVER);
            addOnPageChangeListener(internalPageListener);
        }

        public interface PageChangeListener {
            void onPageScrolled2(int position, float positionOffset, int positionOffsetPixels, int currentPage);

            void onPageSelected2(int position);

            void onPageScrollStateChanged2(int state);

            void onPageDragged(int page);
        }

        ViewPager.OnPageChangeListener internalPageListener = new InterceptPageListener(this);

        /**
         * Two overloads share this name and differ only by listener type, so a bare null argument
         * needs a cast to pick one.
         */
        public void setPageChangeListener(InterceptViewPager.PageChangeListener listener) {
            pageChangeListener = listener;
        }

        /**
         * Page events with the drag direction: 1 towards the previous page, 2 towards the next.
         */
        public interface OnPageChangeListener {
            void onPageScrolled(int position, float positionOffset, int positionOffsetPixels, int slideDirection);

            void onPageSelected(int position);

            void onPageScrollStateChanged(int state);

            void onSlideDirection(int direction);
        }

        OnPageChangeListener onPageChangeListener;

        public void setPageChangeListener(OnPageChangeListener listener) {
            onPageChangeListener = listener;
        }

        /**
         * 解决ScrollView 嵌套问题
         */
        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            // With one child or none, touch handling is left to the plain pager.
            if (getChildCount() > 1) {
                int y = (int) event.getY();
                int x = (int) event.getX();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        this.lastY = y;
                        this.lastX = x;
                        this.downY = y;
                        this.downX = x;
                        // On down the parent is told not to intercept, so the pager gets first
                        // claim on the gesture.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        this.lastY = 0;
                        this.lastX = 0;
                        getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int spanY = (int) Math.abs(this.downY - y);
                        int spanX = (int) Math.abs(this.downX - x);
                        // A mostly vertical move past the slop hands the gesture back to the
                        // parent, letting an enclosing scroll view scroll.
                        if (spanY > spanX && spanY > this.touchSlop) {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        if (spanX > spanY) {
                            // A mostly horizontal move also releases the parent when the finger
                            // moved left past the slop since the last event: slop 24, lastX 500, x
                            // 470 gives -30 < -24.
                            if (x - this.lastX < -this.touchSlop) {
                                getParent().requestDisallowInterceptTouchEvent(false);
                            }
                        }
                        // The last point is updated on every move; spans measure motion since
                        // the down.
                        this.lastY = y;
                        this.lastX = x;
                        break;
                }
            }
            return super.onInterceptTouchEvent(event);
        }
    }
}
