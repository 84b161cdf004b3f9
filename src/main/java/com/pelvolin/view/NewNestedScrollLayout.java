package com.pelvolin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Home screen frame: the app bar on top and the content under it (topMargin px down). Scrolling
 * the content up first slides the app bar and the content up until the bar is hidden; scrolling
 * down at the content's top brings them back.
 */
public class NewNestedScrollLayout extends FrameLayout {

    private View mAppBar;
    private int mTopMargin;
    private int mOffset;

    public NewNestedScrollLayout(Context context) {
        super(context);
    }

    public NewNestedScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTopMargin(int topMargin) {
        mTopMargin = topMargin;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mAppBar) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                lp.topMargin = topMargin;
                child.setLayoutParams(lp);
            }
        }
    }

    public void initAppBar(View appBar) {
        mAppBar = appBar;
    }

    private void setOffset(int offset) {
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(-offset);
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return mAppBar != null && (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        int max = mAppBar.getHeight();
        if (dy > 0 && mOffset < max || dy < 0 && mOffset > 0 && !target.canScrollVertically(-1)) {
            int offset = Math.max(0, Math.min(max, mOffset + dy));
            consumed[1] = offset - mOffset;
            setOffset(offset);
        }
    }
}
