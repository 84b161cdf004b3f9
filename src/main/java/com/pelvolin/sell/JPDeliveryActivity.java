/*
 * Shows the logistics details of an order in a list. It is started either with a ready logistics
 * bean or with only an order number. A bean goes straight into the adapter. An order number starts
 * a network request, and its result comes back through a ContentCallBack that switches the
 * ContentLayout between the loading, content and empty layers. initView must run before
 * initCallback because the callback is built around contentLayout. When the screen is opened from
 * a push, swipe-back is disabled and the back key also opens the main screen.
 */
package com.pelvolin.sell;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.sell.adapter.JPDeliveryAdapter;
import com.pelvolin.aftersales.bean.JPLogisticsBean;
import com.pelvolin.sell.bean.SellGoodsBean;
import com.pelvolin.sell.manager.SellOrderManager;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.manager.ContentCallBack;
import com.pelvolin.util.ControllerUtil;
import com.pelvolin.view.ContentLayout;

import java.util.ArrayList;

/***
 * 物流跟进
 * 
 */
public class JPDeliveryActivity extends SwipeBackActivity {
	private Context mContext;
	/**
	 * Reported together with orderNo for page statistics in onResume and onPause.
	 */
	private String page_name = "page_temai_logistics";
	private ContentLayout contentLayout;
	private ListView deliveryListView;
	/**
	 * The running request. getLoadData starts a new one only when MyAsyncTask.isFinish reports
	 * this one done, so repeated reloads do not stack requests.
	 */
	private AsyncTask<Void, Void, MapBean> task;
	private JPDeliveryAdapter deliveryAdapter;
	private JPLogisticsBean bean;
	private String orderNo;

	/**
	 * Read from the intent and 0 by default. Any positive value marks a launch from a push.
	 */
	private int push_noti = 0;
	private ContentCallBack callBack;

	/**
	 * Same as the five-argument overload with isNewTask set to false.
	 */
	public static void startJPDeliveryAct(Context paramAct, String content, ArrayList<SellGoodsBean> goods, JPLogisticsBean logistics){
		startJPDeliveryAct(paramAct, content, goods, logistics, false);
	}

	/**
	 * 启动
	 * @param paramAct
	 * @param content
	 * @param goods         商品
	 * @param logistics
	 * @param isNewTask
	 */
	public static void startJPDeliveryAct(Context paramAct, String content, ArrayList<SellGoodsBean> goods, JPLogisticsBean logistics, boolean isNewTask) {
		Intent intent = new Intent(paramAct, JPDeliveryActivity.class);
		intent.putExtra("content", content);
		intent.putExtra("goods", goods);
		intent.putExtra("JPLogisticsBean", logistics);
		// Starting an activity from a context that is not an Activity needs this flag.
		if (isNewTask)
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		paramAct.startActivity(intent);
	}

	/**
	 * 退款申请页面
	 * @param paramAct
	 * @param content
	 * @param goods
	 * @param logistics
	 * @param isNewTask
	 * @param isRequestRefund
	 */
	public static void startJPDeliveryAct(Context paramAct, String content, ArrayList<SellGoodsBean> goods, JPLogisticsBean logistics, boolean isNewTask, boolean isRequestRefund) {
		Intent intent = new Intent(paramAct, JPDeliveryActivity.class);
		intent.putExtra("content", content);
		intent.putExtra("goods", goods);
		// Same as the five-argument overload, with an added fromRefund extra.
		intent.putExtra("fromRefund", isRequestRefund);
		intent.putExtra("JPLogisticsBean", logistics);
		if (isNewTask)
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		paramAct.startActivity(intent);
	}

	/**
	 * Builds the intent without starting it. It carries no logistics bean, so the screen fetches
	 * the details in onCreate.
	 */
	public static Intent getDeliveryIntent(Context paramAct, String content, int push_noti, String source) {
		Intent intent = new Intent(paramAct, JPDeliveryActivity.class);
		intent.putExtra("content", content);
		intent.putExtra("push_noti", push_noti);
		intent.putExtra("source", source);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sell_delivery_list);
		getTitleBar().showCenterText("物流详情");
		mContext = this;
		push_noti = getIntent().getIntExtra("push_noti", 0);
		// Turning off swipe-back makes leaving go through onBackPressed, which also starts the
		// main screen for push launches.
		if (push_noti > 0) {
			setSwipeBackEnable(false);
		}
		initView();
		// The callback takes contentLayout, which exists only after initView.
		initCallback();

		Intent intent = getIntent();
		bean = (JPLogisticsBean) intent.getSerializableExtra("JPLogisticsBean");
		orderNo = intent.getStringExtra("content");
		// With no bean passed in, the details are loaded by order number. A bean passed in is
		// shown at once, with the fallback text as its message.
		if (bean == null) {
			getLoadData(orderNo);
		} else {
			refreshAdapter(mContext.getString(R.string.sell_not_logistics_info));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPStatistParams.getInstance().setPageInfo(true, page_name, orderNo);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page is marked as shown, the visit is reported using the superclass timing fields,
		// and then the page is marked as left.
		JPStatistParams.getInstance().setPageInfo(true, page_name, orderNo);
		JPStatistical.getInstance().pageStatic(starttime, endtime);
		JPStatistParams.getInstance().setPageInfo(false, page_name, orderNo);
	}

	/**
	 * 获取物流详情
	 * @param orderno
	 */
	public void getLoadData(String orderno) {
		// A new request is started only if the previous one has finished, and the loading layer is
		// shown first.
		if (MyAsyncTask.isFinish(task)) {
			contentLayout.setViewLayer(IContentLayout.LAYER_LOADING);
			task = SellOrderManager.deliveryDetail(orderno, callBack);
		}
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		deliveryListView = (ListView) findViewById(R.id.jp_delivery_list);
		contentLayout = (ContentLayout) findViewById(R.id.content_layout);
		contentLayout.getEmptyTipsView().setVisibility(View.GONE);
		Drawable drawable = getResources().getDrawable(R.drawable.sell_no_delivery);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		contentLayout.getEmptyMainView().setCompoundDrawables(null, drawable, null, null);
		contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {

			@Override
			public void onReload() {
				getLoadData(orderNo);
			}
		});
	}

	/**
	 * 物流回调
	 */
	public void initCallback() {
		callBack = new ContentCallBack(contentLayout) {

			@Override
			public void handleResponse(String code, MapBean response) {
				// When the inherited handle returns true, nothing more is done with this response.
				if (handle(code, response)) {
					return;
				}
				JPDeliveryActivity.this.contentLayout.hideViewLayer(IContentLayout.LAYER_LOADING);
				// The list is filled only when the code is "1000" and the response has a non-null
				// data entry. Any other code, or missing data, shows the empty layer.
				if ("1000".equals(code)) {
					JPDeliveryActivity.this.contentLayout.setViewLayer(IContentLayout.LAYER_CONTENT);
					bean = (JPLogisticsBean) response.get("data");
					if (bean != null) {
						refreshAdapter(response.getMsg());
					} else {
						// The empty-state text is actually set inside handleEmpty.
						JPDeliveryActivity.this.getString(R.string.sell_not_logistics_info);
						handleEmpty();
					}
				} else {
					JPDeliveryActivity.this.getString(R.string.sell_not_logistics_info);
					handleEmpty();
				}
			}
		};
	}

	/**
	 * 创建物流适配器
	 */
	public void refreshAdapter(String msg) {
		// The adapter is built once with bean, message and order number. Later calls only run
		// notifyDataSetChanged and pass no new bean or message.
		if (deliveryAdapter == null) {
			deliveryAdapter = new JPDeliveryAdapter(this, bean, msg, orderNo);
			deliveryListView.setAdapter(deliveryAdapter);
		} else {
			deliveryAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onBackPressed() {
		if (push_noti > 0)
			// 如果是推送跳入，返回主页
			ControllerUtil.startMainActivity();
		// For push launches the main screen is started first, and then this activity closes
		// through the normal back handling.
		super.onBackPressed();
	}

	/**
	 * 异常处理
	 */
	public void handleEmpty() {
		String mMsg = getString(R.string.sell_not_logistics_info);
		TextView tv_main = contentLayout.getEmptyMainView();
		if (tv_main != null)
			tv_main.setText(mMsg);
		// The retry button is hidden, so the empty state offers no reload from this screen.
		contentLayout.getEmptyView().findViewById(R.id.refresh_try_again)
				.setVisibility(View.GONE);
		contentLayout.setViewLayer(IContentLayout.LAYER_EMPTY);
	}
}
