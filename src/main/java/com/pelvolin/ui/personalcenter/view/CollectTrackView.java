/*
 * Builds a vertical block with one horizontal row of CollectItemView tiles, one per center column,
 * followed by a 10dp spacer in the common background color. builderView rebuilds from scratch on
 * each call and hides the whole view when the bean or its column list is empty. updateTrackView
 * re-runs setData on every tile with the bean it already holds, so counts, logos and dots follow
 * the current login and cache state without rebuilding.
 */
package com.pelvolin.ui.personalcenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.base.ib.utils.CommonUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.personalcenter.bean.JPCenterColumnBean;
import com.pelvolin.ui.personalcenter.bean.JPPersonalCenterBean;

public class CollectTrackView extends LinearLayout {
	/**
	 * Marks the row layout so updateTrackView can find it among the children.
	 */
	private static final String COLLECT_TRACK_TAG = "collectTrack";

	public CollectTrackView(Context context) {
		super(context);
	}

	public CollectTrackView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CollectTrackView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void builderView(JPPersonalCenterBean personalCenterBean){
		setOrientation(LinearLayout.VERTICAL);
		removeAllViews();
		if (personalCenterBean == null || CommonUtils.isEmpty(personalCenterBean.getCenterColumn())) {
			setVisibility(GONE);
			return;
		}
		setVisibility(VISIBLE);
		addCollectTrackItemViews(personalCenterBean);
		addHolderView();

	}
	/**
	 * 添加收藏和足迹内部items
	 * @param  personalCenterBean
	 */
	private void addCollectTrackItemViews(JPPersonalCenterBean personalCenterBean){

		// A new LinearLayout is horizontal by default; giving each tile weight 1 splits the row
		// width equally, e.g. four columns each get a quarter.
		LinearLayout layout = new LinearLayout(getContext());
		for (JPCenterColumnBean column : personalCenterBean.getCenterColumn()){
			//创建栏目
			CollectItemView itemView = new CollectItemView(getContext());
			itemView.setData(column);

			LayoutParams params = new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.weight = 1;
			layout.addView(itemView,params);
		}

		layout.setTag(COLLECT_TRACK_TAG);
		addView(layout,LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 最下面的间隔
	 */
	private void addHolderView(){
		View bg = new View(getContext());
		bg.setBackgroundColor(getResources().getColor(R.color.common_bgcolor));
		addView(bg,LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(10));
	}


	public void updateTrackView(){
		// Does nothing if builderView has not added the row; the cast relies on the row holding
		// only CollectItemView children, which addCollectTrackItemViews guarantees.
		View collectTrack = findViewWithTag(COLLECT_TRACK_TAG);
		if (collectTrack instanceof LinearLayout){
			LinearLayout linearLayout = (LinearLayout) collectTrack;
			if (linearLayout.getChildCount() > 0){
				for (int i = 0; i < linearLayout.getChildCount(); i++){
					CollectItemView collectItemView = (CollectItemView) linearLayout.getChildAt(i);
					collectItemView.setData(collectItemView.getViewTag());
				}
			}
		}
	}
}
