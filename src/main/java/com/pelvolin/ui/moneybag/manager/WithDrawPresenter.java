/*
 * Runs a withdrawal screen: it loads the user's bank list, then sends a withdrawal with the form
 * fields plus the pay type and signature given at construction. The constructor wires three
 * listeners to the same host activity. One takes bank-card changes from an event bus until
 * DESTROY, one loads the bank list on CREATE, and one records page statistics on RESUME and PAUSE.
 * A successful bank-list load caches the list under BANK_KEY before showing content. The
 * withdrawal result code picks the next step: 1000 opens the particulars page, 2008 opens a
 * failure page, 3010 only closes, and anything else shows the server message.
 */
package com.pelvolin.ui.moneybag.manager;

import android.content.Context;
import android.content.Intent;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.manager.core.CacheManager;
import com.pelvolin.bean.MapBean;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.common.util.rxviewhelper.HandlerNetBackInfoHelper;
import com.pelvolin.ui.common.util.rxviewhelper.RxBaseDataHelper;
import com.pelvolin.ui.moneybag.bean.BankListBean;
import com.pelvolin.ui.moneybag.bean.WithdrawalsBean;
import com.pelvolin.ui.moneybag.gui.BankActivtiy;
import com.pelvolin.ui.moneybag.gui.PticularsFailActivtiy;
import com.pelvolin.ui.moneybag.gui.WithdrawActivity;
import com.pelvolin.ui.moneybag.iView.IWithDrawView;
import com.pelvolin.ui.moneybag.net.BankListNet;
import com.pelvolin.ui.moneybag.net.WithDrawNet;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.util.RxLifecycleHelper.ActivityEvent;
import com.pelvolin.util.RxLifecycleHelper.RxActivity;
import com.pelvolin.util.Utils;

import rx.functions.Action1;

public class WithDrawPresenter {

	/**
	 * This is the cache key for the bank list saved after each successful load; it is public so
	 * other screens can read the same entry.
	 */
	public static final String BANK_KEY = "banklist";

	/**
	 * This is filled from the constructor's paytype argument and sent unchanged with every
	 * withdrawal request.
	 */
	private String paytyp = ""; // 提现方式

	private String paysign = ""; // 签名

	// ------------- MVP --------------
	private IWithDrawView mIView;

	public WithDrawPresenter(IWithDrawView iWithDrawView, String paytype, String paysign) {
		this.mIView = iWithDrawView;
		this.paysign = paysign;
		this.paytyp = paytype;
		// The event-bus listener is registered before the lifecycle subscriptions, and all three
		// are bound to the same host activity.
		initListener();
		doOnActivityLifeCycle();
		doDataCollectOnActivityLifeCycle();
	}

	// ------------ 暴露给外面的启动Aty方法 -----------
	public static void startWithDrawActivity(Context paramAct, String paytype, String paysign) {
		Intent intent = new Intent(paramAct, WithdrawActivity.class);
		intent.putExtra("paytype", paytype);
		intent.putExtra("paysign", paysign);
		paramAct.startActivity(intent);
	}

	// --------------- 绑定Aty生命周期请求数据 ------------
	private void doOnActivityLifeCycle() {
		mIView.getDependType().lifecycle().subscribe(new Action1<ActivityEvent>() {
			@Override
			public void call(ActivityEvent activityEvent) {
				// 监听Aty的生命周期
				if (activityEvent.equals(ActivityEvent.CREATE)) {
					doLoadData();
				}
			}
		});
	}

	// ------------ 收集数据统计 -----------
	private void doDataCollectOnActivityLifeCycle() {
		// This is a separate subscription from the data load, so statistics and loading react to
		// the same lifecycle stream independently.
		mIView.getDependType().lifecycle().subscribe(new Action1<ActivityEvent>() {
			@Override
			public void call(ActivityEvent activityEvent) {
				if (activityEvent.equals(ActivityEvent.RESUME)) {
					// 启动统计
					JPStatistParams.getInstance().setPageInfo(true, "page_wallet_receivables", "");
				} else if (activityEvent.equals(ActivityEvent.PAUSE)) {
					// 结束统计
					JPStatistParams.getInstance().setPageInfo(true, "page_wallet_receivables", "");
					// The page is reported between the two setPageInfo calls, so onPage runs while
					// the page info flag is true and the flag is cleared only afterwards.
					StatisticAgent.onPage(mIView.getDependType().starttime, mIView.getDependType().endtime);
					JPStatistParams.getInstance().setPageInfo(false, "page_wallet_receivables", "");
				}
			}
		});
	}

	// ------------- Do请求数据 -----------
	public void doLoadData() {
		// 请求网络
		mIView.setNowContentViewLayer(IContentLayout.LAYER_LOADING);
		// The loading layer is shown first; the content-layout transformer ties the response to
		// this screen's layout and activity.
		BankListNet.getBankListNet().compose(RxBaseDataHelper.applyMapBeanDataForContentLayout(mIView.getContentLayout(), mIView.getDependType())).subscribe(new Action1<MapBean>() {
			@Override
			public void call(MapBean mapBean) {
				if (HandlerNetBackInfoHelper.getIsHandleHttpCodeToLayout(mIView.getContentLayout(), mapBean.getHttpCode())) {
					Utils.getInstance().showShort("你的网络好像不太给力\n请稍后再试", AppEngine.getApplication());
				} else if (mapBean.getCode().equals("1000")) {
					BankListBean bankListBean = (BankListBean) mapBean.getOfType("data");
					if (HandlerNetBackInfoHelper.isHanderDataEmptyForContentLayout(mIView.getContentLayout(), mapBean.getMsg(), bankListBean)) {
						return;
					} else {
						// 保存缓存
						CacheManager.save(BANK_KEY, bankListBean.getBank_list());

						// 数据获取成功
						mIView.setNowContentViewLayer(IContentLayout.LAYER_CONTENT);
						mIView.setViewData(bankListBean);
					}
				} else {
					HandlerNetBackInfoHelper.isHanderNotSucessContentLayout(mIView.getContentLayout(), mapBean);
				}
			}
		});
	}

	// ------------ 跟界面互动交互 -------------
	public void clickWithDrawButton(String money, String password, String bankname, String backaccount, String backusername, String cdcode, String province, String city) {
		// 提现
		doWithDraw(money, password, bankname, backaccount, backusername, cdcode, province, city);
	}

	// ------------ 网络请求 ------------
	private void doWithDraw(String money, String password, String bankname, String backaccount, String backusername, String cdcode, String province, String city) {
		// 请求数据
		mIView.showLayout(IContentLayout.LAYER_LOADING);
		// This uses the base transformer instead of the content-layout one, so a withdrawal
		// failure is not drawn into the bank-list layout; loading is shown through showLayout
		// instead.
		WithDrawNet.getWithDrawNet(money, password, bankname, backaccount, backusername, cdcode, province, city, paytyp, paysign).compose(RxBaseDataHelper.applyBaseMapBeanData(mIView.getDependType()))
				.subscribe(new Action1<MapBean>() {
					@Override
					public void call(MapBean mapBean) {
						// The content layer is restored first for every response, so the loading
						// layer never stays up whichever branch follows.
						mIView.setNowContentViewLayer(IContentLayout.LAYER_CONTENT);
						// When the helper reports an HTTP failure it shows a toast with the
						// "withdrawal failed" text, and nothing else happens.
						if (HandlerNetBackInfoHelper.handleHttpCodeShowToast(AppEngine.getApplication(), "提现失败", mapBean.getHttpCode())) {
							return;
						}
						// 成功后跳转到明细详情页
						if ("1000".equals(mapBean.getCode())) {
							// The activity finishes before the particulars page starts, yet it is
							// still passed as the launch context; the trade number and signature
							// used come from the response, not from this presenter.
							mIView.getDependType().finish();
							WithdrawalsBean withdrawalsBean = (WithdrawalsBean) mapBean.getOfType("data");
							PresentParticularPresenter.startParticularActivity(mIView.getDependType(), withdrawalsBean.getTrade_no(), withdrawalsBean.getPaysign());
						} else if ("2008".equals(mapBean.getCode())) {
							mIView.getDependType().startActivity(new Intent(mIView.getDependType(), PticularsFailActivtiy.class));
							mIView.getDependType().finish();
						} else if ("3010".equals(mapBean.getCode())) {
							// For code 3010 the screen only closes, with no message and no new
							// page.
							mIView.getDependType().finish();
						} else {
							Utils.getInstance().showShort(mapBean.getMsg(), AppEngine.getApplication());
						}
					}
				});
	}

	// 选择银行卡
	public void clickBankButton() {
		// The chosen bank card comes back through the event-bus listener in initListener, not as
		// an activity result.
		mIView.getDependType().startActivity(new Intent(mIView.getDependType(), BankActivtiy.class));
	}

	// ----------------- 监听 --------------
	private void initListener() {
		// 监听银行卡变化
		MoneybagRefreshManager.getInstance().getmJpEventBus().registerType(String.class).compose(mIView.getDependType().bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Action1<String>() {
			@Override
			public void call(String s) {
				// Each String event on the bus is passed straight to the view as bank info;
				// bindUntilEvent stops delivery at DESTROY.
				mIView.setBankInfo(s);
			}
		});
	}
}
