package com.pelvolin.ui.sku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.statist.StatisticAgent;

/**
 * "- count +" for the number of pieces to buy; the count never goes below one.
 */
public class SkuCountView extends LinearLayout implements View.OnClickListener {

    private int count = 1;
    private boolean ptEvent = true;
    private final TextView minus;
    private final TextView plus;
    private final TextView countText;

    public SkuCountView(Context context) {
        this(context, null);
    }

    public SkuCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        minus = new TextView(context);
        minus.setText("-");
        countText = new TextView(context);
        plus = new TextView(context);
        plus.setText("+");
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        minus.setPadding(pad, 0, pad, 0);
        plus.setPadding(pad, 0, pad, 0);
        addView(minus);
        addView(countText);
        addView(plus);
        minus.setOnClickListener(this);
        plus.setOnClickListener(this);
        update();
    }

    /**
     * Whether a change of the count is reported to the statistics.
     */
    public void setPtEvent(boolean ptEvent) {
        this.ptEvent = ptEvent;
    }

    public int getCount() {
        return count;
    }

    @Override
    public void onClick(View v) {
        if (v == plus) {
            count++;
        } else if (count > 1) {
            count--;
        }
        if (ptEvent) {
            StatisticAgent.onEvent(v == plus ? "click_sku_count_add" : "click_sku_count_reduce", String.valueOf(count), "");
        }
        update();
    }

    private void update() {
        countText.setText(String.valueOf(count));
        minus.setEnabled(count > 1);
    }
}
