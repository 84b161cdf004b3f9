/*
 * A vertical section with an optional header row (title plus "more" text), then a HorizonItemView
 * grid of the bean's center columns, then a 10dp spacer. builderView rebuilds everything on each
 * call. setRedDotLabel forwards to the grid, so it must come after builderView, which is the only
 * place the grid is created.
 */
package com.pelvolin.ui.personalcenter.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.Controller;
import com.base.ib.statist.event.EventUtils;
import com.base.ib.utils.CommonUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.personalcenter.bean.JPPersonalCenterBean;
import com.pelvolin.ui.personalcenter.bean.PersonRedDot;

import java.util.List;

public class NewHorizontalView extends LinearLayout {
	private HorizonItemView horizonItemView;
	public NewHorizontalView(Context context) {
		super(context);
	}

	public NewHorizontalView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public NewHorizontalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * The bean must be non-null, since its title and column list are read directly; a null column
	 * list leaves the grid empty.
	 */
	public void builderView(final JPPersonalCenterBean personalCenterBean){
		setOrientation(VERTICAL);
		removeAllViews();
		addHeaderView(personalCenterBean);
		//陈列
		horizonItemView = new HorizonItemView(getContext());
		horizonItemView.showData(personalCenterBean.getCenterColumn());
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(horizonItemView,params);
		addHolderView();
	}
	public void setRedDotLabel(List<PersonRedDot> redDots){
		// Before builderView runs, horizonItemView is null.
		horizonItemView.setRedDotLabel(redDots);
	}
	private void addHeaderView(final JPPersonalCenterBean personalCenterBean){
		// The header is added only for a non-empty title; the "more" text shows the explain text
		// only when a link exists.
		if (!TextUtils.isEmpty(personalCenterBean.getTitle())){
			View view = LayoutInflater.from(getContext()).inflate(R.layout.horizontal_head_layout, null);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click with an empty link does nothing; otherwise it records the column
					// event and opens the link.
					if(!TextUtils.isEmpty(personalCenterBean.getLink())) {
						EventUtils.onEvent("个人中心", EventUtils.toParamMap(new String[]{"栏目", personalCenterBean.getTitle()}));
						Controller.openLink(personalCenterBean.getLink());
					}
				}
			});
			TextView title= (TextView) view.findViewById(R.id.horizontal_head_title);
			title.setText(personalCenterBean.getTitle());
			TextView more= (TextView) view.findViewById(R.id.horizontal_head_more);
			if (!TextUtils.isEmpty(personalCenterBean.getLink())){
				more.setText(personalCenterBean.getExplain());
				more.setVisibility(View.VISIBLE);
			}else {
				more.setVisibility(View.GONE);
			}
			addView(view);
		}
	}
	/**
	 * 最下面的间隔
	 */
	private void addHolderView(){
		View bg = new View(getContext());
		bg.setBackgroundColor(getResources().getColor(R.color.common_bgcolor));
		addView(bg,LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(10));
	}
}
