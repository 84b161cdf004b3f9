/*
 * Shows one of two child panels inside a vertical layout, chosen from a string map: a close panel
 * fed with the map's btn, jumpUrl and content values when isClose is "1", or an edit panel
 * otherwise. builderViews clears this layout, calls initViews to inflate a fresh layout and rebind
 * both public fields, sets up one panel and hides the other, then adds the inflated tree as the
 * only child.
 */
package com.pelvolin.aftersales.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.pelvolin.aftersales.R;
import com.pelvolin.ui.common.util.click.SingleClickEvent;

import java.util.Map;

public class AftersalesLotterInfoView extends LinearLayout {
	
	public AftersalesLotterInfoCloseView close_view;
	public AftersalesLotterInfoEditView edit_view;

	public AftersalesLotterInfoView(Context context) {
		super(context);
	}

	public AftersalesLotterInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AftersalesLotterInfoView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Inflates with no parent, so the layout params come from the addView call in builderViews.
	 * Each call replaces close_view and edit_view with the new panels.
	 */
	public View initViews(){
		LayoutInflater mInflater = LayoutInflater.from(getContext());
		View mView = mInflater.inflate(R.layout.aftersales_lotter_info_view,null);
		close_view = (AftersalesLotterInfoCloseView) mView.findViewById(R.id.close_view);
		edit_view = (AftersalesLotterInfoEditView) mView.findViewById(R.id.edit_view);
		return mView;
	}
	
	public void builderViews(Map<String, String> availableMap,SingleClickEvent clickEvent,AdapterView.OnItemClickListener onItemClickListener){
		setOrientation(LinearLayout.VERTICAL);
		removeAllViews();
		View mView = initViews();
		// A null map and any isClose other than "1", including a missing key, both lead to the
		// edit panel, and its first argument is null on both paths.
		if(availableMap != null){
			String btn = availableMap.get("btn");
			String jumpUrl = availableMap.get("jumpUrl");
			String content = availableMap.get("content");
			String isClose = availableMap.get("isClose");
			if("1".equals(isClose)){
			    close_view.setVisibility(View.VISIBLE);
			    close_view.builderViews(btn, jumpUrl, content);
			    edit_view.setVisibility(View.GONE);
			}else{
			    close_view.setVisibility(View.GONE);
			    edit_view.setVisibility(View.VISIBLE);
			    edit_view.buildViews(null,clickEvent,onItemClickListener);
			}
		}else{
		    close_view.setVisibility(View.GONE);
		    edit_view.setVisibility(View.VISIBLE);
		    edit_view.buildViews(null,clickEvent,onItemClickListener);
		}
		addView(mView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	}

}
