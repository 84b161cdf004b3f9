package com.pelvolin.ui.goodsdetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.ui.R;

/**
 * The "more" button of a title, with a red dot or the number of unread messages.
 */
public class JPMoreButton extends FrameLayout {

    private final View redDot;
    private final TextView redDotNum;

    public JPMoreButton(Context context) {
        this(context, null);
    }

    public JPMoreButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        ImageView icon = new ImageView(context);
        icon.setImageResource(R.drawable.top_more_blackbtn);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        redDot = new View(context);
        redDot.setBackgroundResource(R.drawable.common_app_btn);
        int dot = (int) (6 * getResources().getDisplayMetrics().density);
        addView(redDot, new LayoutParams(dot, dot, Gravity.TOP | Gravity.RIGHT));
        redDotNum = new TextView(context);
        redDotNum.setTextSize(9);
        redDotNum.setTextColor(0xffffffff);
        redDotNum.setBackgroundResource(R.drawable.common_app_btn);
        addView(redDotNum, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        refreshState();
    }

    /**
     * Back to no dot and no number.
     */
    public void refreshState() {
        redDot.setVisibility(GONE);
        redDotNum.setVisibility(GONE);
    }

    public void setRedDotNum(int num) {
        redDotNum.setText(num > 99 ? "99+" : String.valueOf(num));
        setRedDotNumVisibility(num > 0 ? VISIBLE : GONE);
    }

    public void setRedDotNumVisibility(int visibility) {
        redDotNum.setVisibility(visibility);
    }

    public void setRedDotVisibility(int visibility) {
        redDot.setVisibility(visibility);
    }
}
