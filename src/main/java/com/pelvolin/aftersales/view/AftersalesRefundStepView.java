/*
 * Lays out a horizontal row of step items, one SellStepItemView per list entry, each given equal
 * width. addStepView rebuilds the row from scratch and hides it for a null or empty list.
 */
package com.pelvolin.aftersales.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelvolin.aftersales.bean.AftersalesCustomerStepItem;

import java.util.List;

public class AftersalesRefundStepView extends LinearLayout {

	public AftersalesRefundStepView(Context context) {
		super(context);
	}

	public AftersalesRefundStepView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void addStepView(List<AftersalesCustomerStepItem> items){
		removeAllViews();
		if(items == null || items.isEmpty()){
		    setVisibility(View.GONE);
		    return;
		}
		setVisibility(View.VISIBLE);
		for(int i = 0; i < items.size(); i++){
			AftersalesCustomerStepItem item = items.get(i);
			SellStepItemView itemView = new SellStepItemView(getContext());
			itemView.leftText.setVisibility(View.VISIBLE);
			itemView.rightText.setVisibility(View.VISIBLE);
			// The first step hides its left text and is set up on its own. Later steps also
			// receive the previous item, and the last one hides its right text. With a single item
			// only the first branch runs, so its right text stays visible.
			if(i == 0){
				itemView.leftText.setVisibility(View.INVISIBLE);
				itemView.setupFirstViews(item);
			}else if(i == (items.size() - 1)){
				itemView.rightText.setVisibility(View.INVISIBLE);
				AftersalesCustomerStepItem preItem = items.get(i - 1);
				itemView.setupViews(item, preItem);
			}else{
				AftersalesCustomerStepItem preItem = items.get(i - 1);
				itemView.setupViews(item, preItem);
			}
			// Zero width with weight 1 splits the width evenly among all steps.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT);
			params.weight=1;
			addView(itemView,params);
		}
	}

}
