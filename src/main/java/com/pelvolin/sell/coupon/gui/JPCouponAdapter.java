/*
 * Binds a list of CouponBean objects to coupon rows. Each row shows the amount, platform, scope,
 * validity period and condition, and its look changes with the coupon's status: 0 for available, 1
 * for used, 2 for expired. The adapter is the click listener for every row. The coupon is stored
 * on the row view, so a tap opens the coupon's URL. The selection fields pos and couponBean are
 * toggled by notifySelectCoupon, but setupViews hides the selection icon on every row.
 */
package com.pelvolin.sell.coupon.gui;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.sell.bean.CouponBean;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;

import java.util.ArrayList;
import java.util.List;

public class JPCouponAdapter extends BaseAdapter implements View.OnClickListener {
	Activity mContext;
	float goodsPrice;
	List<CouponBean> lists;
	LayoutInflater mInflater;
	int type;

	/**
	 * goodsPrice is stored only; the three-argument constructor passes 0. The loop needs a
	 * non-null list, unlike getCount, which allows a null one.
	 */
	public JPCouponAdapter(Activity mContext,
						   List<CouponBean> lists, int type, float goodsPrice) {
		super();
		this.mContext = mContext;
		this.lists = lists;
		this.type = type;
		this.goodsPrice = goodsPrice;
		mInflater = LayoutInflater.from(mContext);
		for (int i = 0; i < lists.size(); i++) {
			// Picks the first coupon whose code equals the current pos value and stops at that
			// match.
			if (pos.equals(lists.get(i).getCouponCode())) {
				couponBean = lists.get(i);
				break;
			}
		}

	}

	public JPCouponAdapter(Activity mContext, List<CouponBean> lists, int type) {
		this(mContext, lists, type, 0);
	}

	public List<CouponBean> getLists() {
		return lists;
	}

	public void setLists(List<CouponBean> lists) {
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		// If lists is null, getCount returns 0, so getView never reaches this position fallback.
		return lists == null ? position : lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final HolderView holderView;
		// A recycled row already holds its HolderView in its tag, so the findViewById lookups
		// happen only when a row is first inflated.
		if (view == null) {
			view = mInflater.inflate(R.layout.sell_coupon_list_item, null);
			holderView = new HolderView();
			holderView.couponItem = (RelativeLayout) view.findViewById(R.id.coupon_item);
			holderView.couponMoney = (TextView) view.findViewById(R.id.coupon_money);
			holderView.couponUseType = (TextView) view.findViewById(R.id.coupon_use_type);
			holderView.couponUseCond = (TextView) view.findViewById(R.id.coupon_use_cond);
			holderView.couponSelected = (ImageView) view.findViewById(R.id.coupon_selected);
			holderView.endTime = (TextView) view.findViewById(R.id.end_time);
			holderView.conditionTextView = (TextView) view.findViewById(R.id.conditionTextView);
			holderView.couponUsedFlag = (ImageView) view.findViewById(R.id.coupon_used_flag);
			holderView.useFlagTextView = (TextView) view.findViewById(R.id.useFlagTextView);
			holderView.leftLayout = (LinearLayout) view.findViewById(R.id.leftLayout);
			view.setTag(holderView);
		} else {
			holderView = (HolderView) view.getTag();
		}

		final CouponBean bean = (CouponBean) getItem(position);
		// The bean is stored under the coupon_item id so that onClick can get it back from the
		// clicked view; one shared listener serves every row.
		holderView.couponItem.setTag(R.id.coupon_item,bean);
		holderView.couponItem.setOnClickListener(this);

		// 初始化控件的值
		initView(bean, holderView,position);
		return view;
	}

	private void initView(CouponBean couponBean,HolderView holderView,int position) {
		if (couponBean != null && holderView != null) {
			holderView.couponMoney.setText("¥" + couponBean.money);
			if (!TextUtils.isEmpty(couponBean.ab_use_platform)) {
				holderView.couponUseType.setVisibility(View.VISIBLE);
				holderView.couponUseType.setText(couponBean.ab_use_platform);
			} else {
				// INVISIBLE keeps the platform label's space in the layout, while the scope line
				// below uses GONE and gives up its space.
				holderView.couponUseType.setVisibility(View.INVISIBLE);
			}


			if (!TextUtils.isEmpty(couponBean.apBeloneName)) {
				holderView.couponUseCond.setVisibility(View.VISIBLE);
				holderView.couponUseCond.setText("适用范围: " + couponBean.apBeloneName);
			} else {
				holderView.couponUseCond.setVisibility(View.GONE);
			}
			holderView.endTime.setText("使用期限: " + couponBean.getStartTime() + " 至 " + couponBean.getEndTime());
			holderView.conditionTextView.setText(couponBean.getCoupon_use_condition());
			// Status values other than 0, 1 and 2 change none of the flag, label or background
			// views, so a recycled row keeps the settings of the coupon it showed before.
			if (couponBean.getStatus() == 0) {
				//可用
				holderView.couponUsedFlag.setVisibility(View.GONE);
				// The "use" label appears only for an available coupon that has a URL, which is
				// also the condition onClick needs to navigate.
				if (!TextUtils.isEmpty(couponBean.getUrl())) {
					holderView.useFlagTextView.setVisibility(View.VISIBLE);
				} else {
					holderView.useFlagTextView.setVisibility(View.GONE);
				}
				holderView.leftLayout.setBackgroundResource(R.drawable.sell_coupon_use_bg);
			} else if (couponBean.getStatus() == 1) {
				//已使用
				holderView.couponUsedFlag.setVisibility(View.VISIBLE);
				holderView.couponUsedFlag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.sell_coupon_used));
				holderView.useFlagTextView.setVisibility(View.GONE);
				holderView.leftLayout.setBackgroundResource(R.drawable.sell_coupon_notuse_bg);
			} else if (couponBean.getStatus() == 2) {
				//已过期
				holderView.couponUsedFlag.setVisibility(View.VISIBLE);
				holderView.couponUsedFlag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.sell_expire_flag_bg));
				holderView.useFlagTextView.setVisibility(View.GONE);
				holderView.leftLayout.setBackgroundResource(R.drawable.sell_coupon_notuse_bg);
			}
			// Called after the status views are set, so it has the last word on the selection
			// icon.
			setupViews(couponBean, holderView, position);
		}
	}

	public void setupViews(CouponBean couponBean, HolderView holderView, int position) {
		// Hides the selection icon on every row, whatever pos holds.
		holderView.couponSelected.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
		CouponBean couponBean = (CouponBean) view.getTag(R.id.coupon_item);
		// Rows with no URL do nothing when tapped.
		if (!TextUtils.isEmpty(couponBean.getUrl())) {
			Controller.startActivityForUri(couponBean.getUrl());
			String type = Uri.parse(couponBean.getUrl()).getQueryParameter("type");
			// A "type" query parameter of "26" also finishes the activity that hosts the list,
			// after the URI has been started.
			if(type!=null&&type.equals("26")){
				((Activity) view.getContext()).finish();
			}
		}
	}

	/**
	 * Caches a row's child views so they are looked up once per inflated row.
	 */
	private final class HolderView {
		RelativeLayout couponItem;
		TextView couponMoney;
		TextView couponUseType;
		TextView couponUseCond;
		TextView endTime, conditionTextView;
		TextView useFlagTextView;
		ImageView couponSelected;
		ImageView couponUsedFlag;
		LinearLayout leftLayout;
	}

	/**
	 * The code of the selected coupon; notifySelectCoupon toggles it.
	 */
	String pos = "";
	CouponBean couponBean;

	public void notifySelectCoupon(CouponBean bean) {
		// Choosing the same coupon twice clears the selection. For example, choosing A sets pos to
		// A's code, choosing A again clears it, and choosing B then selects B.
		if (pos.equals(bean.getCouponCode())) {
			pos = "";
			couponBean = null;
		} else {
			pos = bean.getCouponCode();
			couponBean = bean;
		}
		notifyDataSetChanged();
	}

	public void notifyDataSetChanged(ArrayList<CouponBean> beans) {

		// The new list replaces the old one and is not merged with it; getView reads it from the
		// next redraw on.
		lists=beans;
		notifyDataSetChanged();
	}



	/**
	 * Each of these tables has three entries; nothing in this class indexes them.
	 */
	private static final int TEXT_MONEY[] = { R.color.common_app, R.color.common_app, R.color.common_grey_cc};

	private static final int TEXT_COLOR[] = { com.pelvolin.im.R.color.common_grey, R.color.common_grey_cc, R.color.common_grey_cc };

}
