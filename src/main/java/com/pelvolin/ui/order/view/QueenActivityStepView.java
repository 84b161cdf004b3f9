package com.pelvolin.ui.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.orderpay.bean.JPPayResultBean;

/**
 * The steps of a buyers' activity in a row, those reached so far marked.
 */
public class QueenActivityStepView extends LinearLayout {

    public QueenActivityStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setData(JPPayResultBean.QueenPopInfo info) {
        removeAllViews();
        for (int i = 0; i < info.steps.size(); i++) {
            TextView step = new TextView(getContext());
            step.setGravity(Gravity.CENTER);
            step.setTextSize(12);
            step.setText(info.steps.get(i));
            step.setTextColor(getResources().getColor(i <= info.currentStep ? R.color.common_app : R.color.common_grey_9b));
            addView(step, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
