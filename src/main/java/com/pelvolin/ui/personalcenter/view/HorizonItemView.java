/*
 * A custom ViewGroup that places column tiles left to right and wraps them onto new rows when the
 * width runs out. showData inflates one tile per bean, 75dp tall and a quarter of the screen wide
 * (or screen width divided by the count when fewer than four), tags it with its bean and wires a
 * click that opens the link. onMeasure computes every child's rectangle into mChildPos and
 * onLayout only replays that list, so layout depends on a measure pass over the same children.
 * setRedDotLabel posts an EventBus event with the window position of each tile whose item matches
 * a red-dot entry, at once and again after the next layout.
 */
package com.pelvolin.ui.personalcenter.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.ui.Controller;
import com.base.ib.Logger;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.statist.event.EventUtils;
import com.base.ib.statist.PageStatistics;
import com.base.ib.utils.CommonUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.personalcenter.bean.JKYUserCenterCouponTipsEventBean;
import com.pelvolin.ui.personalcenter.bean.JPCenterColumnBean;
import com.pelvolin.ui.personalcenter.bean.PersonRedDot;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class HorizonItemView extends ViewGroup {
	public static final String TAG = "HorizonItemView";
	/**
	 * Only this constructor sets the white background; the attribute-based constructors used by
	 * XML inflation do not.
	 */
	public HorizonItemView(Context context) {
		this(context, null);
		setBackgroundColor(getResources().getColor(R.color.white));
	}

	public HorizonItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public HorizonItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Fixed tile height in pixels, used for every tile showData adds.
	 */
	private int Height = CommonUtils.dip2px(75);
	/**
	 * One rectangle per child, in child order; filled by onMeasure and read by onLayout.
	 */
	private List<Rect> mChildPos = new ArrayList<>();

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int widthSize = MeasureSpec.getSize(widthMeasureSpec);// measure size
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);

		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int width = 0;
		int height = 0;

		int rowWidth = 0;
		int rowHeight = 0;

		Logger.info(TAG,"onMeasure");

		int childCount = getChildCount();
		mChildPos.clear();
		for (int i = 0; i < childCount; i++) {
			// get child
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();

			// A child that does not fit in what is left of the row starts a new row at x 0.
			// Example: width 1080 and tiles 270 wide: four fit exactly (1080 is not greater than
			// 1080), the fifth gives 1350 and drops to a new row whose top is the first row's
			// height.
			if (rowWidth + childWidth > widthSize){
				width = Math.max(width,rowWidth);
				height += rowHeight;
				// Margins shrink the rectangle inside the tile's slot; padding is not added to
				// child positions.
				mChildPos.add(new Rect(lp.leftMargin,
						lp.topMargin + height,
						childWidth -lp.rightMargin ,
						height + childHeight  - lp.bottomMargin));
				// the child starts a new row
				rowWidth = childWidth;
				rowHeight = childHeight;
			}else {
				mChildPos.add(new Rect(lp.leftMargin +rowWidth, lp.topMargin + height, rowWidth+ childWidth -lp.rightMargin, height + childHeight  - lp.bottomMargin));
				rowWidth += childWidth;
				rowHeight = Math.max(rowHeight, childHeight);
			}
			// The last child closes the final row into the totals; with no children, width and
			// height stay 0.
			if (i == childCount - 1){
				width = Math.max(rowWidth, width);
				height += rowHeight;
			}

		}
		// For AT_MOST, the content size plus padding is used; otherwise the width is the given
		// size and the height is the content height without padding.
		setMeasuredDimension((widthMode == MeasureSpec.AT_MOST) ? getPaddingLeft() + width + getPaddingRight()
				: widthSize, (heightMode == MeasureSpec.AT_MOST) ? getPaddingTop() + height + getPaddingBottom()
				: height);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		// Supplies MarginLayoutParams so the cast in onMeasure holds for children inflated with
		// attributes; showData passes MarginLayoutParams directly.
		return new MarginLayoutParams(getContext(), attrs);
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		int childCount = getChildCount();

		for (int i=0; i< childCount;i++){
			View childAt = getChildAt(i);
			// Assumes the last measure recorded one rectangle for every current child.
			Rect rect = mChildPos.get(i);
			childAt.layout(rect.left,rect.top,rect.right,rect.bottom);
		}
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the bean set in showData; a tile with an empty link ignores the click.
			final JPCenterColumnBean viewTag = (JPCenterColumnBean) v.getTag();
			if (!TextUtils.isEmpty(viewTag.getLink())) {
				Controller.startActivity(Controller.buildIntent(Controller.parseLink(viewTag.getLink())));
				EventUtils.onEvent("个人中心", EventUtils.toParamMap(new String[]{"栏目", viewTag.getTitle()}));
				PageStatistics.recordEvent("click_center_item", viewTag.getItem());
			}
		}
	};

	public void showData(List<JPCenterColumnBean> columnBeanList) {

		if (columnBeanList != null) {
			removeAllViews();

			// Example: screen 1080 with 6 items gives 270 per tile (rows of 4 and 2); 3 items give
			// 360 each. A null list keeps the old tiles, while an empty list just clears them.
			int khWidth = CommonUtils.getScreenWidth();

			if (columnBeanList.size() >= 4) {//一个屏幕显示4个
				khWidth = CommonUtils.getScreenWidth() / 4;
			} else if (columnBeanList.size() > 0) {
				khWidth = CommonUtils.getScreenWidth() / columnBeanList.size();
			}

			for (int i = 0; i < columnBeanList.size(); i++) {
				JPCenterColumnBean item = columnBeanList.get(i);
				View view = LayoutInflater.from(getContext()).inflate(R.layout.horizonitem_layout, null);
				// The label appears only when the bean has explain text.
				if(!TextUtils.isEmpty(item.getExplain())){
					TextView hori_label = (TextView) view.findViewById(R.id.hori_label);
					hori_label.setText(item.getExplain());
					hori_label.setVisibility(View.VISIBLE);
					hori_label.setTextColor(getResources().getColor(R.color.common_app));
					hori_label.setBackgroundDrawable(getResources().getDrawable(R.drawable.preson_coupon_bg));
				}
				ImageView icon = (ImageView) view.findViewById(R.id.hori_item_icon);
				TextView text = (TextView) view.findViewById(R.id.hori_item_text);
				ImageLoader.getInstance().displayImage(getContext(), item.getLogo(), R.drawable.default_icon_pic, R.drawable.default_icon_pic, icon);
				text.setText(item.getTitle());
				ImageView imgIcon = (ImageView) view.findViewById(R.id.hori_icon);
				if(!TextUtils.isEmpty(item.getIcon())) {
					imgIcon.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayIcon(getContext(), item.getIcon(), 3, imgIcon);
				}else {
					imgIcon.setVisibility(View.GONE);
				}
				MarginLayoutParams params = new MarginLayoutParams(khWidth, Height);
				view.setTag(item);
				view.setOnClickListener(onClickListener);
				addView(view, params);
			}
		}
	}
	/**
	 * For each red-dot entry, every tile whose bean item matches gets an event now if it is
	 * already placed, plus a one-time global layout listener that posts again after the next
	 * layout. The event carries the window x and y, the message, show set unless readShow is "0",
	 * and the child count, posted under the event class's simple name.
	 */
	public void setRedDotLabel(List<PersonRedDot> redDots){
		for (int j = 0; j < redDots.size(); j++){
			final PersonRedDot redDot = redDots.get(j);
			final String msg = redDot.getMsg();
			final String readShow = redDot.getReadShow();
			final String itemName = redDot.getItem();
			for (int i = 0; i < getChildCount(); i++){
				View childAtView = getChildAt(i);
				JPCenterColumnBean tag = (JPCenterColumnBean) childAtView.getTag();
				if (!TextUtils.isEmpty(itemName) && tag != null && itemName.equals(tag.getItem())){
					int location[] = new  int[2];
					childAtView.getLocationInWindow(location);
					// A y of 0 is taken to mean the tile is not yet placed, so nothing is posted.
					if(location[1] != 0){
						JKYUserCenterCouponTipsEventBean bean = new JKYUserCenterCouponTipsEventBean();
						bean.setItem(itemName);
						bean.setLocx(location[0]);
						bean.setLocy(location[1]);
						bean.setMsg(msg);
						bean.setShow(!"0".equals(readShow));
						bean.setContentSize(getChildCount());
						EventBus.getDefault().post(bean,JKYUserCenterCouponTipsEventBean.class.getSimpleName());
					}
					childAtView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							childAtView.getLocationInWindow(location);
							if(location[1] != 0){
								JKYUserCenterCouponTipsEventBean bean = new JKYUserCenterCouponTipsEventBean();
								bean.setItem(itemName);
								bean.setLocx(location[0]);
								bean.setLocy(location[1]);
								bean.setMsg(msg);
								bean.setShow(!"0".equals(readShow));
								bean.setContentSize(getChildCount());
								EventBus.getDefault().post(bean,JKYUserCenterCouponTipsEventBean.class.getSimpleName());
								Logger.debug("xkjtag","0".equals(readShow)+"::"+itemName+"::"+readShow);
							}
							// Removing the listener here makes it fire only once per call.
							childAtView.getViewTreeObserver().
									removeGlobalOnLayoutListener(this);
						}
					});


				}
			}
		}
	}
}
