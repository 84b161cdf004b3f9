/*
 * Shows the customer-service channels a user can contact to unlock an account or recover a
 * password, and opens the chosen channel. The static starter packs function type, uid and sign
 * into the intent. onCreate reads them to set the title and tip, builds the statistics params,
 * creates one shared response callback and requests the list through UserValidateManager. On flag
 * "1000" the callback rebuilds one row per bean. Tapping a row opens chat, a phone call or a URL
 * depending on the bean's type. The reload button and pull-to-refresh request the list again, but
 * only when no earlier request is still running.
 */
package com.pelvolin.ui.fixaccount.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvolin.ui.Controller;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;
import com.base.ib.callback.ContentResponseCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.statist.PageStatistics;
import com.base.ib.utils.CommonUtils;
import com.base.ib.utils.PageStatManager;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.listview.PullToRefreshLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.fixaccount.bean.CustomerServiceBean;
import com.pelvolin.ui.fixaccount.manager.UserValidateManager;
import com.pelvolin.ui.orderpay.manager.SellUtils;

import java.util.List;

/**
 * @Description 账户解锁、找回密码时的客服列表页面
 * 
 */
public class CustomerServiceListAct extends SwipeBackActivity implements PullToRefreshLayout.RefreshListener {

	/** uid **/
	private String uid;
	/** 签名 **/
	private String sign;
	/** 功能类型 (1:解锁；2:忘记密码) **/
	private int functionType;
	/** 顶部提示文案 **/
	private TextView tvTip;
	private LinearLayout mainLayout;

	/**
	 * Holds the running request; getData checks it has finished before starting another, so
	 * overlapping requests are not sent.
	 */
	private MyAsyncTask<Void, Void, MapBean> task;
	/**
	 * Built once in initCallBack and reused by every request, so it must exist before the first
	 * getData call.
	 */
	private ContentResponseCallback callBack;


	/************* 以下为下拉刷新 ******************/

	private PullToRefreshLayout mPullToRefreshLayout;
	private ContentLayout contentLayout;
	private ScrollView mScrollView;

	private String page_name = "page_verification_service";
	private String params;



	/**
	 * The extra keys here must match the ones read in initData.
	 */
	public static void startCustomerServiceListAct(
			Activity context, int functionType, String uid, String sign) {
		Intent intent = new Intent(context, CustomerServiceListAct.class);
		intent.putExtra("function_type", functionType);
		intent.putExtra("uid", uid);
		intent.putExtra("sign", sign);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jp_user_customer_service);

		// Order matters: initViews must run first because initData writes into tvTip, and
		// initCallBack must run before getData because getData passes callBack on.
		initViews();
		initData();
		initCallBack();

		getData(true);

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onPageStart(){
		super.onPageStart();
		PageStatManager.getInstance().recordPage(true,page_name,params);
	}

	@Override
	protected void onPageEnd(){
		super.onPageEnd();
		PageStatManager.getInstance().recordPage(true, page_name, params);
		PageStatistics.recordPageTime(starttime, endtime);
		// The false flag closes the page record opened in onPageStart, using the same page name
		// and params.
		PageStatManager.getInstance().recordPage(false, page_name, params);
	}

	private void initViews() {
		contentLayout = (ContentLayout)findViewById(R.id.content_layout);
		tvTip = (TextView) findViewById(R.id.tv_tip);
		// A reload shows the full loading layer again, like the first load.
		contentLayout.setOnReloadListener(new ContentLayout.ReloadListener() {

			@Override
			public void onReload() {
				getData(true);
			}
		});

		mScrollView = (ScrollView)findViewById(R.id.mScrollView);
		mainLayout = (LinearLayout)findViewById(R.id.mLinearLayout);

		mPullToRefreshLayout = (PullToRefreshLayout)findViewById(R.id.mPullToRefreshLayout);
		mPullToRefreshLayout.setOnRefreshListener(this);
		mPullToRefreshLayout.setScroller(mScrollView);
	}

	private void initData() {
		Intent intent = getIntent();
		// A missing type defaults to 0, which matches neither branch, so the title and tip keep
		// whatever the layout already shows.
		functionType = intent.getIntExtra("function_type", 0);
		uid = intent.getStringExtra("uid");
		sign = intent.getStringExtra("sign");

		if (functionType == 1) {
			getTitleBar().setTitle(R.string.account_unlock);
			tvTip.setText(getResources().getString(R.string.user_customer_service_tips_unlock));
		} else if (functionType == 2) {
			getTitleBar().setTitle(R.string.findpass_title);
			tvTip.setText(getResources().getString(R.string.user_customer_service_tips_find_pw));
		}

		// For example, uid "42" with functionType 2 gives buildParams("uid", "42", "validate",
		// "2").
		params = CommonUtils.buildParams("uid",uid,"validate",String.valueOf(functionType));

	}

	private void initCallBack() {
		callBack = new ContentResponseCallback(contentLayout) {

			@Override
			public void handleResponse(String flag, MapBean mapBean) {
				// Stops the pull indicator first, so it ends whatever the flag turns out to be.
				mPullToRefreshLayout.finishRefresh();
				// When handleCode returns true nothing more happens here; otherwise only flag
				// "1000" changes the screen.
				if (handleCode()) {

				} else if ("1000".equals(flag)) {
					contentLayout.setViewLayer(IContentLayout.LAYER_CONTENT);
					// The list comes from the "serviceList" key. An empty or null list leaves the
					// earlier rows in place even though the content layer is shown.
					List<CustomerServiceBean> list = (List<CustomerServiceBean>) mapBean.getOfType("serviceList");
					if (!CommonUtils.isEmpty(list)) {
						setViewsContent(list);
			}
		}
	}
		};
	}

	/****************** 数据请求 *******************/

	/**
	 * 请求客服列表
	 */
	private void getData(boolean isLoading) {
		// A pull or reload made while a request is still running is ignored; that request's
		// callback will end the refresh.
		if (MyAsyncTask.isFinish(task)) {
			// Pull-to-refresh passes false because the pull header already shows progress.
			if(isLoading){
				contentLayout.switchViewLayer(IContentLayout.LAYER_LOADING);
			}

			task = UserValidateManager.getCustomerService(functionType, uid, sign, callBack);

		}

	}

	/****************** 界面设置  *******************/

	private void setViewsContent(List<CustomerServiceBean> list) {
		// Removes the old rows so a refresh does not add copies.
		mainLayout.removeAllViews();
		for(CustomerServiceBean bean : list){
			View item = LayoutInflater.from(this).inflate(R.layout.jp_user_customer_service_item, null);

			View customerItem = item.findViewById(R.id.customer_item);
			ImageView customerIcon = (ImageView) item.findViewById(R.id.customer_icon);
			TextView customerName = (TextView) item.findViewById(R.id.customer_name);
			TextView customerNotice = (TextView) item.findViewById(R.id.customer_notice);
			TextView customerTips = (TextView) item.findViewById(R.id.customer_tips);
			
			customerItem.setOnClickListener(this);
			// Stores the bean under the same id that onClick reads back.
			customerItem.setTag(R.id.customer_item,bean);
			ImageLoader.getInstance().displayImage(this, bean.getIcon(), 5, customerIcon);
			customerName.setText(bean.getTitle());
			// The notice line is shown only when the explanation has text and is hidden when it is
			// empty or null.
			if(!TextUtils.isEmpty(bean.getExplain())){
				customerNotice.setVisibility(View.VISIBLE);
				customerNotice.setText(bean.getExplain());
			}else{
				customerNotice.setVisibility(View.GONE);
			}
			customerTips.setText(bean.getContent());

			mainLayout.addView(item);
		}


	}




	/**
	 * 判断点击item时接口返回数据是否满足条件跳转至相关页面
	 *
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.customer_item:
				// The row's bean comes from the tag; without a bean the tap does nothing.
				CustomerServiceBean bean1 = (CustomerServiceBean) v.getTag(R.id.customer_item);
				if (bean1 != null) {
					// Type 1 opens chat, type 2 dials using the bean's content (the same text
					// shown as the row tip), and type 3 opens its href. Any other type records no
					// event and does nothing.
					if(1 == bean1.getType()){
						PageStatistics.recordEvent("click_verification_serviceonline", "");
						// 调用客服端

						com.pelvolin.im.ui.chat.gui.IMActivity.startIMActivity(this,0);

					}else if(2 == bean1.getType()){
						PageStatistics.recordEvent("click_verification_servicephone", "");
						// 拨打客服中心电话
						SellUtils.getInstance().startServiceOnlinePhone(mContext, bean1.getContent());

					}else if(3 == bean1.getType()){
						PageStatistics.recordEvent("click_verification_webphone", "");
						// 进入实际的外部跳转URL
						Controller.openUrl(bean1.getHref());
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onRefresh() {
		// Passes false so the loading layer does not cover the list during a pull.
		getData(false);
	}
}
