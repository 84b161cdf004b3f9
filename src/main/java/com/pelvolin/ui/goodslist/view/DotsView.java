package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * A row of round page dots at the bottom centre of its parent; the current one is darker.
 */
public class DotsView extends LinearLayout {

    private int mDotSize;
    private int mDotMargin;

    private DotsView(Context context, int dotSize) {
        super(context);
        mDotSize = dotSize;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public static DotsView create(Context context, int bottomMargin) {
        DotsView view = new DotsView(context, bottomMargin / 2);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.bottomMargin = bottomMargin;
        view.setLayoutParams(lp);
        return view;
    }

    public void setDotMargin(int margin) {
        mDotMargin = margin;
    }

    public void setDots(int count) {
        removeAllViews();
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(mDotSize, mDotSize);
            if (i > 0) {
                lp.leftMargin = mDotMargin;
            }
            addView(dot, lp);
        }
        setCurrentDot(0);
    }

    public void setCurrentDot(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == position ? Color.parseColor("#666666") : Color.parseColor("#CCCCCC"));
            getChildAt(i).setBackgroundDrawable(shape);
        }
    }
}
