package com.pelvolin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Goods page scroll view with a scrolling part at its bottom (a web view of the details): once
 * the check view (the details' tab strip) has come up to offset px from the top, the drags go to
 * the bottom scroll view, until that one is back at its top and the user pulls down.
 */
public class TemaiScrollView extends MyScrollView {

    private View mCheckView;
    private int mOffset;
    private View mBottomScrollView;
    private float mLastY;

    public TemaiScrollView(Context context) {
        super(context);
    }

    public TemaiScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBottomScrollView(View view) {
        mBottomScrollView = view;
    }

    public View getBottomScrollView() {
        return mBottomScrollView;
    }

    public void setCheckScrollView(View view) {
        setCheckScrollView(view, 0);
    }

    public void setCheckScrollView(View view, int offset) {
        mCheckView = view;
        mOffset = offset;
    }

    public void setOffset(View view, int offset) {
        setCheckScrollView(view, offset);
    }

    public void setPinnedView(View view, int offset) {
        setCheckScrollView(view, offset);
    }

    private boolean isCheckViewAtTop() {
        return mCheckView != null && mCheckView.getTop() - getScrollY() <= mOffset;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mBottomScrollView != null && isCheckViewAtTop()) {
            float dy = ev.getY() - mLastY;
            // up: the bottom view scrolls; down: it scrolls while it is not at its top
            if (dy < 0 || mBottomScrollView.canScrollVertically(-1)) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
