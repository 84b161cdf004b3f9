/*
 * Shows the detail of one spend record, identified by a type, a trade number and a pay signature
 * that the constructor stores and that the static launcher passes as Intent extras. When the host
 * activity emits CREATE, the presenter shows the loading layer and requests the detail with those
 * three values. An HTTP failure gives a toast, code "1000" with non-empty data switches to the
 * content layer and fills the view, and other codes are handed to the layout helper. The right
 * button opens the wallet screen and closes this one.
 */
package com.pelvolin.ui.moneybag.manager;

import android.content.Context;
import android.content.Intent;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.bean.MapBean;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.common.util.rxviewhelper.HandlerNetBackInfoHelper;
import com.pelvolin.ui.common.util.rxviewhelper.RxBaseDataHelper;
import com.pelvolin.ui.moneybag.bean.SpendMoneyDetailBean;
import com.pelvolin.ui.moneybag.gui.SpendMoneyDetailActivity;
import com.pelvolin.ui.moneybag.iView.ISpendMoneyDetailView;
import com.pelvolin.ui.moneybag.net.SpendMoneyDetailNet;
import com.pelvolin.util.RxLifecycleHelper.ActivityEvent;
import com.pelvolin.util.RxLifecycleHelper.RxActivity;
import com.pelvolin.util.Utils;

import rx.functions.Action1;

public class SpendMoneyBagDetailPresenter {
	/**
	 * The empty defaults are always replaced in the constructor by whatever the caller passes,
	 * including null.
	 */
	private String type = "";
	private String trade_no = "";
	private String paysign = "";

	// ------------ MVP -------------------
	private ISpendMoneyDetailView mIView;

	public SpendMoneyBagDetailPresenter(ISpendMoneyDetailView iSpendMoneyDetialView, String type, String trade_no,
										String paysign) {
		this.mIView = iSpendMoneyDetialView;
		this.type = type;
		this.trade_no = trade_no;
		this.paysign = paysign;
		// Subscribing here ties the first load to the host activity's CREATE event; doLoadDta is
		// public, so it can also be called again to reload.
		doOnActivityLifeCycle();
	}

	// ------------- 暴露的启动界面 ----------------
	public static void startCSpendMoneyBagDetailActivity(Context paramAct, String type, String trade_no, String paysign) {
		Intent intent = new Intent(paramAct, SpendMoneyDetailActivity.class);
		// The extra keys are the same names as the constructor parameters, so whatever builds the
		// presenter from this Intent must read these exact keys.
		intent.putExtra("type", type);
		intent.putExtra("trade_no", trade_no);
		intent.putExtra("paysign", paysign);
		paramAct.startActivity(intent);
	}

	// ------------ 跟Activity生命周期绑定 -----------
	private void doOnActivityLifeCycle() {
		mIView.getDependType().lifecycle().subscribe(new Action1<ActivityEvent>() {
			@Override
			public void call(ActivityEvent activityEvent) {
				// Every other lifecycle event is ignored, so a resume does not refetch.
				if (activityEvent.equals(ActivityEvent.CREATE)) {
					doLoadDta();
				}
			}
		});
	}

	// ------------------- 网络请求 ----------------------
	public void doLoadDta() {
		// 加载数据
		mIView.setNowContentViewLayer(IContentLayout.LAYER_LOADING);
		// The loading layer is set before subscribing, so it is visible while the request runs;
		// the shared transformer is bound to both the content layout and the host activity.
		SpendMoneyDetailNet.getSpendMoneyDetailNet(type, trade_no, paysign).compose(RxBaseDataHelper.applyMapBeanDataForContentLayout(mIView.getContentLayout(), mIView.getDependType()))
				.subscribe(new Action1<MapBean>() {
					@Override
					public void call(MapBean mapBean) {
						// The HTTP check runs before the business code is read, so a transport
						// failure never reaches the "1000" branch.
						if (HandlerNetBackInfoHelper.getIsHandleHttpCodeToLayout(mIView.getContentLayout(), mapBean.getHttpCode())) {
							Utils.getInstance().showShort("你的网络好像不太给力\n请稍后再试", AppEngine.getApplication());
						} else if (mapBean.getCode().equals("1000")) {
							SpendMoneyDetailBean spendMoneyDetailBean = (SpendMoneyDetailBean) mapBean.getOfType("data");
							// When the helper reports empty data it has already set the layout, so
							// returning here keeps the content layer hidden.
							if (HandlerNetBackInfoHelper.isHanderDataEmptyForContentLayout(mIView.getContentLayout(), mapBean.getMsg(), spendMoneyDetailBean)) {
								return;
							}
							mIView.setNowContentViewLayer(IContentLayout.LAYER_CONTENT);
							mIView.setViewData(spendMoneyDetailBean);
						} else {
							// The helper's return value is unused; it only updates the content
							// layout for a non-success code.
							HandlerNetBackInfoHelper.isHanderNotSucessContentLayout(mIView.getContentLayout(), mapBean);
						}
					}
				});
	}

	// ------------- 跟界面互动 ---------------
	public void clickRightButton() {
		// 跳转页：我的钱包
		Controller.startActivity("com.pelvolin.ui.orderpay.gui.MyWalletActivity");
		// Finishing after starting the wallet screen means Back does not return to this detail
		// page.
		mIView.getDependType().finish();
	}
}
