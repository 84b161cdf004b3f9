package com.pelvolin.view.listview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * Lets its first child be dragged down past the top of its content (and up past the end, unless
 * setDownFlexibly(false)) and slides it back on release. The child follows half the finger's way.
 * The scroll position goes to the OnFlexiScrollListener.
 */
public class FlexiLayout extends FrameLayout {

    protected View mDrager;
    protected View mScroller;

    private final int mTouchSlop;
    private float mInitialMotionY;
    private boolean canChildScrollUp;
    private boolean canChildScrollDown;
    private boolean isDragingUp;
    private boolean isDragingDown;
    private boolean isDownFlexibly = true;
    private boolean aCase;
    private int sY;
    private ValueAnimator mAnimator;
    private OnFlexiScrollListener mOnFlexiScrollListener;

    public interface OnFlexiScrollListener {
        void onScroll(int scrollY);
    }

    public FlexiLayout(Context context) {
        this(context, null);
    }

    public FlexiLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlexiLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Unless setScroller is called, the dragged child is also the view checked for scroll.
        mDrager = getChildAt(0);
        mScroller = mDrager;
    }

    public void setScroller(View scroller) {
        this.mScroller = scroller;
    }

    public void setDownFlexibly(boolean isFlexibly) {
        isDownFlexibly = isFlexibly;
    }

    /**
     * With aCase set, the scroll checks look at the list, scroll view or web view by hand.
     */
    public void setCase(boolean aCase) {
        this.aCase = aCase;
    }

    public void setOnFlexiScrollListener(OnFlexiScrollListener l) {
        this.mOnFlexiScrollListener = l;
    }

    public int getSY() {
        return sY;
    }

    /**
     * Whether a pull down at the top of the content may start a drag.
     */
    protected boolean canPullDown() {
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                return checkDragStart(ev.getY());
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void startGesture(float y) {
        mInitialMotionY = y - sY * 2;
        canChildScrollUp = mScroller != null && canChildScrollUp();
        canChildScrollDown = mScroller != null && canChildScrollDown();
        isDragingUp = sY > 0;
        isDragingDown = sY < 0;
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    private boolean checkDragStart(float y) {
        if (mDrager == null || isDragingUp || isDragingDown) {
            return mDrager != null;
        }
        float adY = y - mInitialMotionY;
        if (!canChildScrollUp && adY > mTouchSlop && canPullDown()) {
            isDragingUp = true;
        } else if (!canChildScrollDown && adY < -mTouchSlop && isDownFlexibly) {
            isDragingDown = true;
        }
        return isDragingUp || isDragingDown;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (checkDragStart(ev.getY()) && (isDragingUp || isDragingDown)) {
                    int top = (int) ((ev.getY() - mInitialMotionY) / 2);
                    if (isDragingUp && top < 0 || isDragingDown && top > 0) {
                        top = 0;
                    }
                    setPosition(top);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean dragged = isDragingUp || isDragingDown;
                isDragingUp = false;
                isDragingDown = false;
                if (dragged || sY != 0) {
                    onReleased(sY);
                }
                return true;
            default:
                return true;
        }
    }

    private void setPosition(int position) {
        sY = position;
        if (mDrager != null) {
            mDrager.setTranslationY(position);
        }
        onPositionChanged(position);
        if (mOnFlexiScrollListener != null) {
            mOnFlexiScrollListener.onScroll(position);
        }
    }

    public void onPositionChanged(int position) {
    }

    public void onReleased(int position) {
        scrollBackNatural();
    }

    /**
     * Slides the child to the given offset.
     */
    public void scrollTo(int position) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(sY, position);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPosition((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    public void scrollBackNatural() {
        scrollTo(0);
    }

    protected boolean canChildScrollUp() {
        if (mScroller instanceof AbsListView) {
            final AbsListView absListView = (AbsListView) mScroller;
            // An empty list counts as not scrollable.
            return absListView.getChildCount() > 0
                    && (absListView.getFirstVisiblePosition() > 0
                    || absListView.getChildAt(0).getTop() < absListView.getPaddingTop());
        }
        return ViewCompat.canScrollVertically(mScroller, -1) || mScroller.getScrollY() > 0;
    }

    protected boolean canChildScrollDown() {
        if (aCase) {
            if (mScroller instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) mScroller;
                final int childCount = absListView.getChildCount();
                return childCount > 0
                        && (absListView.getLastVisiblePosition() < absListView.getCount() - 1
                        || absListView.getMeasuredHeight() - absListView.getPaddingBottom()
                        < absListView.getChildAt(childCount - 1).getBottom());
            } else if (mScroller instanceof ScrollView) {
                final ScrollView m = (ScrollView) mScroller;
                return m.getChildAt(0) != null && m.getScrollY() + m.getMeasuredHeight()
                        - m.getPaddingTop() - m.getPaddingBottom() < m.getChildAt(0).getMeasuredHeight();
            } else if (mScroller instanceof WebView) {
                final WebView m = (WebView) mScroller;
                return m.getScrollY() + m.getMeasuredHeight() < m.getContentHeight() * m.getScale();
            }
            return false;
        }
        return ViewCompat.canScrollVertically(mScroller, 1);
    }
}
