/*
 * Builds a vertical list of personal-center rows from the column list of a JPPersonalCenterBean.
 * initView walks the columns in order and hands each to addPersonalView, which inflates a row and
 * sets its title, explanation label, icon and click action according to the column's type string.
 * Columns of type "30" and "4" are not shown as rows. They are kept in bean and orderbean instead,
 * for callers to read through getBean and getOrderBean. Rows of type "5" and "8" also keep their
 * label TextViews in fields and give them string tags so other code can look them up.
 */
package com.pelvolin.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.ui.personalcenter.bean.JPCenterColumnBean;
import com.pelvolin.ui.personalcenter.bean.JPPersonalCenterBean;
import com.pelvolin.ui.personalcenter.manager.UserRefreshRedCountManager;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.JPBrowsRecordListActivity;
import com.pelvolin.ui.JPUserLoginActivity;
import com.pelvolin.ui.webview.gui.JPWebViewActivity;
import com.pelvolin.ui.R;
import com.pelvolin.util.JPUmeng;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.List;

public class DynamicPresoaalView extends LinearLayout{
	/**
	 * Holds the size of the most recent column list and is used only to spot the last index.
	 */
	private int rowCount;
	public JPCenterColumnBean bean;
	public JPCenterColumnBean orderbean;
	
	private TextView tvCouponNumber;
	private TextView tvCustomService;
	private TextView userShoppingTime;
	
	public TextView getUserShoppingTime() {
		return userShoppingTime;
	}
	
	public TextView getTvCustomService(Activity mActivity) {
		return tvCustomService;
	}

	public void setUserShoppingTime(TextView userShoppingTime) {
		this.userShoppingTime = userShoppingTime;
	}

	public DynamicPresoaalView(Context context,
			AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
		setOrientation(VERTICAL);
	}

	public DynamicPresoaalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public DynamicPresoaalView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	/**
	 * Existing children are not removed, so each call appends rows after any added before. A null
	 * column list adds nothing.
	 */
	public void initView(JPPersonalCenterBean list) {

		List<JPCenterColumnBean> centerColumn = list.getCenterColumn();
		if (centerColumn != null) {
			rowCount = centerColumn.size();
			for (int j = 0; j < rowCount; j++) {
				// The last column is passed true: with three columns, only index 2 gets isGone
				// true.
				if (j == rowCount-1) {
					addPersonalView(centerColumn.get(j),true,j);
				} else {
					addPersonalView(centerColumn.get(j),false,j);
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void addPersonalView(final JPCenterColumnBean jpCenterColumnBean, boolean isGone, int j) {
		View personalItemView = null;

		String type = jpCenterColumnBean.getType();
		if(type!=null){
			// The row is inflated with no parent, so layout params on the XML root are ignored and
			// addView gives the row LinearLayout's default params.
			personalItemView = LayoutInflater.from(getContext()).inflate(
					R.layout.jp_user_presonal_item, null);
			RelativeLayout itemRootView = (RelativeLayout) personalItemView.findViewById(R.id.jp_user_item_root);
			itemRootView.setBackgroundResource(com.pelvolin.im.R.drawable.common_white_btn);
			
			View lineView_bottom = personalItemView.findViewById(R.id.jp_user_item_bottom_line);
			View lineView_top = personalItemView.findViewById(R.id.jp_user_item_top_line);
			View lineView_center = personalItemView.findViewById(R.id.jp_user_item_center_line);
			// All three divider lines start hidden on every row, and no later step shows them.
			lineView_top.setVisibility(View.GONE);
			lineView_bottom.setVisibility(View.GONE);
			lineView_center.setVisibility(View.GONE);
			ImageView imgLogo = (ImageView) personalItemView.findViewById(R.id.jp_user_persoal_logo);
			
			TextView title = (TextView) personalItemView.findViewById(R.id.jp_user_persoal_title);
			title.setText(jpCenterColumnBean.getTitle());
			
			TextView lable = (TextView) personalItemView.findViewById(R.id.jp_user_personal_lable);
			lable.setText(jpCenterColumnBean.getExplain());
			
			Drawable drawable = null;
			// Each known type picks a built-in icon and, for most types, a click action. Type "7"
			// gets only an icon, and types not listed get neither, so those rows are not
			// clickable.
			if("1".equals(jpCenterColumnBean.getType())){
				drawable = getResources().getDrawable(R.drawable.my_love);
				itemRootView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						JPUmeng.getInstance().onEvent(getContext(), "Favorite_Set");
						Controller.startActivity("com.pelvolin.ui.JPFavorListActivity");
					}
				});
			}else if("2".equals(jpCenterColumnBean.getType())){
				drawable = getResources().getDrawable(R.drawable.my_score);
				itemRootView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						JPUmeng.getInstance().onEvent(getContext(), "User_Score_Touch");
						Controller.startActivity("com.pelvolin.ui.JPUserScoreActivity");
					}
				});
			}else if("5".equals(jpCenterColumnBean.getType())){
				// If several type "5" columns exist, each one overwrites this field, so it ends up
				// pointing at the last such row's label.
				tvCouponNumber= (TextView) personalItemView.findViewById(R.id.jp_tv_coupon_lable);
				tvCouponNumber.setTag("tvCouponNumber");
				drawable = getResources().getDrawable(R.drawable.my_crash);
				itemRootView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Controller.startActivity("com.pelvolin.sell.coupon.gui.JPCouponActivity");
					}
				});
			}else if("7".equals(jpCenterColumnBean.getType())){
				drawable = getResources().getDrawable(R.drawable.my_taobao);
			}else if("8".equals(jpCenterColumnBean.getType())){
				drawable = getResources().getDrawable(R.drawable.my_customer_service);
				tvCustomService= (TextView) personalItemView.findViewById(R.id.jp_tv_custome_lable);
				tvCustomService.setTag("tvCustomService");
				itemRootView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String url;
						// An empty or null link falls back to a fixed help page.
						if(!TextUtils.isEmpty(jpCenterColumnBean.getLink()))
							url=jpCenterColumnBean.getLink();
						else
							url = "http://m.shop.example/help/customer";
						// The cast requires this view to be hosted by an Activity context; any
						// other context throws ClassCastException on click.
						JPWebViewActivity.startWebViewCustomAct((Activity)getContext(), url, 0,false,-1,"0","",false,UserRefreshRedCountManager.REFRESH_USER_REDCOUNT);
						
					}
				});
			}else if("14".equals(jpCenterColumnBean.getType())){
				drawable = getResources().getDrawable(R.drawable.my_about);
				itemRootView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						JPWebViewActivity.startWebViewAct(getContext(), "http://m.shop.example/about/shop",0,false,0);
					}
				});
			}else if("10".equals(jpCenterColumnBean.getType())){
				drawable = getResources().getDrawable(R.drawable.my_message);
				itemRootView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Controller.startActivity("com.pelvolin.ui.JPMyMessageActivity");
					}
				});
			}else if("15".equals(jpCenterColumnBean.getType())){
				drawable = getResources().getDrawable(R.drawable.my_brows);
				itemRootView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						JPBrowsRecordListActivity.startBrowsRecordAct((Activity) getContext());
					}
				});
			}else if("100".equals(jpCenterColumnBean.getType())){
				// Sets the fallback icon used when the column has no logo.
				drawable = getResources().getDrawable(R.drawable.default_icon_pic);
				if(!TextUtils.isEmpty(jpCenterColumnBean.getLogo())){
					GlideImageManager.getInstance().displayImage(getContext(), jpCenterColumnBean.getLogo(), GlideImageManager.LOAD_PERSONALCENTER,imgLogo);
				}
				// Without a link the row gets no click listener.
				if(!TextUtils.isEmpty(jpCenterColumnBean.getLink())){
					itemRootView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							JPWebViewActivity.startWebViewAct(getContext(), jpCenterColumnBean.getLink(), 0,false,-1);
						}
					});
				}
				
				// The label is highlighted only when the explanation is non-empty and the item
				// string contains "sendcoupon". getItem must be non-null whenever the explanation
				// is set. Otherwise the label is reset to grey with no padding or background.
				if(!TextUtils.isEmpty(jpCenterColumnBean.getExplain())&&jpCenterColumnBean.getItem().contains("sendcoupon")){
					lable.setTextColor(getResources().getColor(R.color.common_app));
					lable.setPadding(Utils.getInstance().dip2px(getContext(), 5), 0, Utils.getInstance().dip2px(getContext(), 5), 0);
					lable.setBackgroundDrawable(getResources().getDrawable(R.drawable.preson_coupon_bg));
				}else{
					lable.setTextColor(getResources().getColor(com.pelvolin.im.R.color.common_grey));
					lable.setPadding(0, 0, 0, 0);
					lable.setBackgroundDrawable(null);
				}
			}
			// A remote logo takes precedence over the type's built-in drawable. An unknown type
			// with no logo sets a null drawable, leaving the image empty.
			if(!TextUtils.isEmpty(jpCenterColumnBean.getLogo())){
				GlideImageManager.getInstance().displayImage(getContext(), jpCenterColumnBean.getLogo(), GlideImageManager.LOAD_PERSONALCENTER,imgLogo);
			}else{
				imgLogo.setImageDrawable(drawable);
			}
		}
		// These checks sit outside the null-type block, so they run for every column. Types "30"
		// and "4" are stored rather than added, and the last such column wins.
		if("30".equals(jpCenterColumnBean.getType())){
			bean = jpCenterColumnBean;
		}else if("4".equals(jpCenterColumnBean.getType())){
			orderbean = jpCenterColumnBean;
		}else if(personalItemView != null){
			addView(personalItemView);
		}

	
	}
	
	/**
	 * Returns the global login flag. When it is false, the login screen is opened first, so
	 * callers can use this as a gate before actions that need an account.
	 */
	public boolean isLogin() {
		if (!JPAPP.isLogin) {
			JPUserLoginActivity.startUserLoginActivity((Activity)getContext());
		}
		return JPAPP.isLogin;
	}

	public JPCenterColumnBean getBean() {
		return bean;
	}
	
	public JPCenterColumnBean getOrderBean() {
		return orderbean;
	}

	
}
