/*
 * Lets the first child be dragged vertically past the ends of its scrollable content and settles
 * it back on release, using JPViewDragHelp. onInterceptTouchEvent snapshots at touch-down whether
 * mScroller can still scroll each way, then takes the gesture when the content is at an edge or
 * already pulled. onTouchEvent feeds events to the helper, whose callback clamps the offset,
 * stores it in sY, reports it to the listener and calls onReleased. The helper is created in
 * onAttachedToWindow, so the drag and settle methods need the view attached first.
 */
package com.pelvolin.im.view;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.pelvolin.util.JPLog;

public class FlexiLayout extends FrameLayout {

    /**
     * First child; the only view the helper may capture.
     */
    protected View mDrager;
    /**
     * View whose scroll position is checked; defaults to mDrager, and setScroller can point it at
     * an inner list.
     */
    protected View mScroller;

    protected JPViewDragHelp mViewDragHelper;

    private boolean canChildScrollUp;
    private boolean canChildScrollDown;
    private float mInitialMotionY;
    /**
     * When true, canChildScrollDown uses its manual per-type checks on any SDK level.
     */
    private boolean aCase;
    private boolean isDragingUp;
    private boolean isDragingDown;
    /**
     * Returned from onInterceptTouchEvent, so false turns off the pull in that direction.
     */
    private boolean isUpFlexibly = true;
    private boolean isDownFlexibly = true;

    public void setUpFlexibly(boolean isFlexibly){
        isUpFlexibly = isFlexibly;
    }

    public void setDownFlexibly(boolean isFlexibly){
        isDownFlexibly = isFlexibly;
    }

    public FlexiLayout(Context context) {
        super(context);
    }

    public FlexiLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlexiLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mDrager = getChildAt(0);
        mScroller = mDrager;

    }

    public void setScroller(View scroller) {
        this.mScroller = scroller;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        mViewDragHelper = JPViewDragHelp.create(this, 2.f, new JPViewDragHelp.Callback() {

            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                boolean b;
                // Only pointer id 0 can capture the child.
                if (pointerId != 0) {
                    b = false;
                    JPLog.i("0504", " tryCaptureView  返回false");
                } else {
                    b = child == mDrager;
                }
                return b;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // 子视图仍可滚动时，只允许朝当前拖动方向偏移
                if (canChildScrollUp || canChildScrollDown) {
                    // isDragingUp allows only top >= 0 and isDragingDown only top <= 0; e.g. top
                    // -15 while isDragingUp becomes 0.
                    if (isDragingUp) {
                        if (top < 0) {
                            top = 0;
                        }
                    } else if (isDragingDown) {
                        if (top > 0) {
                            top = 0;
                        }
                    } else {
                        top = 0;
                    }
                }
                return top;
            }

            @Override
            public int getViewVerticalDragRange(View child) {

                // Reports the layout's full measured height as the vertical drag range.
                return getMeasuredHeight();
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                sY = top;
                onPositionChanged(top);
                if (mOnFlexiScrollListener != null) {
                    mOnFlexiScrollListener.onScroll(sY);
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                super.onViewReleased(releasedChild, xvel, yvel);

                // Passes the last offset to onReleased, which by default settles back to 0.
                onReleased(sY);
            }

        });
    }

    /**
     * Current top offset of the dragged child: positive when pulled down, negative when pulled up.
     */
    private int sY;

    public int getSY() {
        return sY;
    }

    /**
     * Empty hook for subclasses, called on every offset change.
     */
    public void onPositionChanged(int position) {
    }

    public void onReleased(int position) {
        scrollBackNatural();
    }

    public void scrollTo(int position) {
        // The settle runs frame by frame through computeScroll.
        mViewDragHelper.settleCapturedViewAt(0, position);
        invalidate();
    }

    public void scrollBack() {
        // Returns without action before attachment, when the helper does not exist yet.
        if (mViewDragHelper == null) {
            return;
        } else {
            if (mViewDragHelper.smoothSlideViewTo(mDrager, 0, 0)) {
                ViewCompat.postInvalidateOnAnimation(FlexiLayout.this);
            }
        }

    }

    public void scrollBackNatural() {
        mViewDragHelper.settleCapturedViewAt(0, 0);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Advances any settle each frame and requests another frame until it finishes.
        if (mViewDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper sees every event even when this method does not intercept.
        mViewDragHelper.shouldInterceptTouchEvent(ev);

        final int action = MotionEventCompat.getActionMasked(ev);
        final float y = ev.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionY = y;
                // Scrollability is sampled once per gesture, at touch-down.
                canChildScrollUp = canChildScrollUp();
                canChildScrollDown = canChildScrollDown();

                isDragingUp = false;
                isDragingDown = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down. E.g. with slop 8, moving +20 while the
                // content cannot scroll up sets isDragingUp; an existing positive sY keeps that
                // direction even inside the slop.
                final float adY = y - mInitialMotionY;
                final int slop = mViewDragHelper.getTouchSlop();

                if (adY != 0) {

                    if (!canChildScrollUp && adY > slop) {
                        isDragingUp = true;
                    } else if (sY > 0) {
                        isDragingUp = true;
                    } else if (!canChildScrollDown && adY < -slop) {
                        isDragingDown = true;
                    } else if (sY < 0) {
                        isDragingDown = true;
                    }

                    if (isDragingUp) {
                        return isUpFlexibly;
                    } else if (isDragingDown) {
                        return isDownFlexibly;
                    }else{
                        // Neither direction applies, so the helper drops the gesture and the child
                        // keeps the touch.
                        mViewDragHelper.cancel();
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mViewDragHelper.cancel();
                break;

        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);

        // -1 means no active pointer; it is set to 0, the only id tryCaptureView accepts.
        if (mViewDragHelper.getActivePointerId() == -1) {
            mViewDragHelper.setmActivePointerId(0);
        }

        try {
            mViewDragHelper.processTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // All touches that reach this view are consumed.
        return true;
    }

    protected boolean canChildScrollUp() {
        // A list can scroll up if its first visible item is past position 0 or its first child
        // sits above the top padding.
        if (mScroller instanceof AbsListView) {
            final AbsListView absListView = (AbsListView) mScroller;
            return absListView.getChildCount() > 0
                    && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0).getTop() < absListView
                    .getPaddingTop());
        } else {
            return ViewCompat.canScrollVertically(mScroller, -1) || mScroller.getScrollY() > 0;
        }
    }

    public void setCase(boolean aCase) {
        this.aCase = aCase;
    }

    public boolean canChildScrollDown() {
        // Below SDK 14 or with aCase set, checks lists, ScrollView and WebView by hand; other view
        // types report false.
        if (aCase || Build.VERSION.SDK_INT < 14) {
            if (mScroller instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) mScroller;
                final int count = absListView.getCount();
                final int childCount = absListView.getChildCount();
                return absListView.getChildCount() > 0
                        && (absListView.getLastVisiblePosition() < count - 1 || absListView.getMeasuredHeight()
                        - absListView.getPaddingBottom() < absListView.getChildAt(childCount - 1).getBottom());
            } else if (mScroller instanceof ScrollView) {
                final ScrollView m = (ScrollView) mScroller;
                return m.getChildAt(0) != null
                        && (m.getScrollY() + m.getMeasuredHeight() - m.getPaddingTop() - m.getPaddingBottom() < m
                        .getChildAt(0).getMeasuredHeight());
            } else if (mScroller instanceof WebView) {
                final WebView m = (WebView) mScroller;
                // Compares the bottom of the viewport with the content height scaled by zoom.
                return (m.getScrollY() + m.getMeasuredHeight() < m.getContentHeight() * m.getScale());
            } else {
                return false;
            }

        } else {
            return ViewCompat.canScrollVertically(mScroller, 1);
        }
    }

    private OnFlexiScrollListener mOnFlexiScrollListener;

    public void setOnFlexiScrollListener(OnFlexiScrollListener l) {
        this.mOnFlexiScrollListener = l;
    }

    public interface OnFlexiScrollListener {
        /**
         * Receives sY after every offset change.
         */
        public void onScroll(int scrollY);
    }

}
