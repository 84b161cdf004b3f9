/*
 * Displays one refund reason as a row of text with an optional bottom divider. The AttributeSet
 * constructor only inflates the row and binds its views. The item constructor also calls
 * setupViews, which sets the text from the bean's description, shows or hides the divider and
 * attaches the inflated row.
 */
package com.pelvolin.aftersales.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.bean.AftersalesRefundReasonBean;

public class AftersalesReasonView extends LinearLayout{
	LayoutInflater mInflater;
	RelativeLayout mRelative;
	public View mView;
	public TextView txt;
	public ImageView img,bottom_line;
	
	public AftersalesReasonView(Context context, AttributeSet attrs) {
		super(context,attrs);
		mInflater = LayoutInflater.from(context);
		initView();
	}
	
	public AftersalesReasonView(Context context,AftersalesRefundReasonBean item,boolean isShow) {
		super(context);
		mInflater = LayoutInflater.from(context);
		initView();
		setupViews(isShow,item);
	}
	
	public void initView(){
		mView = mInflater.inflate(R.layout.aftersales_refund_reason_item, null);
		mRelative = (RelativeLayout) mView.findViewById(R.id.item);
		txt = (TextView) mView.findViewById(R.id.txt);
		img = (ImageView) mView.findViewById(R.id.img);
		bottom_line = (ImageView) mView.findViewById(R.id.bottom_line);
	}
	
	/**
	 * Each call adds mView as a child, and Android rejects adding a view that already has a
	 * parent. A repeated call therefore needs a fresh initView first.
	 */
	public void setupViews(boolean isShow,AftersalesRefundReasonBean item) {
		txt.setText(item.getDesc());
		if(isShow){
			bottom_line.setVisibility(View.VISIBLE);
		}else{
			bottom_line.setVisibility(View.GONE);
		}
		addView(mView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	}

}
