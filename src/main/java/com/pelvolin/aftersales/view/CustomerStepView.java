/*
 * Builds a row of equal-width step cells from a list of AftersalesCustomerStepItem, rebuilding it
 * on each addStepView call and hiding the whole view for a null or empty list. Each cell is a new
 * SellStepItemView. The first cell is set up from its own item alone, and later cells also receive
 * the previous item. The first cell's left text and the last cell's right text are made invisible.
 */
package com.pelvolin.aftersales.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelvolin.aftersales.bean.AftersalesCustomerStepItem;

import java.util.List;

public class CustomerStepView extends LinearLayout {

    public CustomerStepView(Context context) {
        super(context);
    }

    public CustomerStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addStepView(List<AftersalesCustomerStepItem> items) {
        // Clearing first makes repeated calls replace the steps rather than append to them.
        removeAllViews();
        if (items == null || items.isEmpty()) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            for (int i = 0; i < items.size(); i++) {
                AftersalesCustomerStepItem item = items.get(i);
                SellStepItemView itemView = new SellStepItemView(getContext());
                // Both side texts are reset to visible, then hidden per position below.
                itemView.leftText.setVisibility(View.VISIBLE);
                itemView.rightText.setVisibility(VISIBLE);
                // With a single item only this branch runs, so that one cell keeps its right text.
                // INVISIBLE keeps the hidden text's space in the layout, where GONE would not.
                if (i == 0) { // 第一个
                    itemView.leftText.setVisibility(View.INVISIBLE);
                    itemView.setupFirstViews(item);
                } else if (i == items.size() - 1) { //最后一个
                    itemView.rightText.setVisibility(View.INVISIBLE);
                    AftersalesCustomerStepItem preItem = items.get(i - 1);
                    itemView.setupViews(item, preItem);
                } else {
                    AftersalesCustomerStepItem preItem = items.get(i - 1);
                    itemView.setupViews(item, preItem);
                }
                // Zero width with weight 1 gives every step an equal share of the width.
                LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                params.weight = 1;
                addView(itemView, params);
            }
        }
    }
}
