package com.pelvolin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * The home screen's body: it sits the given top margin below the top of the screen, under the
 * title and the app bar (the tab row), which stays shown above it.
 */
public class NewNestedScrollLayout extends FrameLayout {

    private int mTopMargin;

    public NewNestedScrollLayout(Context context) {
        super(context);
    }

    public NewNestedScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTopMargin(int topMargin) {
        mTopMargin = topMargin;
    }

    public void initAppBar(LinearLayout appBar) {
        appBar.setVisibility(View.VISIBLE);
        appBar.bringToFront();
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof MarginLayoutParams) {
            ((MarginLayoutParams) lp).topMargin = mTopMargin;
            setLayoutParams(lp);
        }
    }
}
