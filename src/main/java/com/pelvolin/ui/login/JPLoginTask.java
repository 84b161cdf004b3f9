/*
 * Runs the third-party login flow and two follow-up requests through a lazily created singleton.
 * getLoginConfig asks the server for a login config for a ThirdLoginBean. A "1000" reply with a
 * usable uid chains into getThirdLogin; otherwise the user is sent to bind a mobile account.
 * getThirdLogin logs the user in through LoginManager. The config's mobile and login_relate flags
 * then decide whether to open a returned URL, start mobile binding, or broadcast success through
 * sendSuccessSwitch. Every callback first cancels the shared progress dialog while the activity is
 * alive, and most failure paths also show a toast and record a login failure.
 */
package com.pelvolin.ui.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.pelvolin.bean.JPLoginConfiBean;
import com.pelvolin.bean.MapBean;
import com.pelvolin.bean.ThirdLoginBean;
import com.pelvolin.bean.UserBean;
import com.pelvolin.manager.LoginManager;
import com.pelvolin.ui.personalcenter.manager.UserManager;
import com.pelvolin.sell.bean.CartBean;
import com.pelvolin.sell.bean.JPGoodsSkuIncrease;
import com.pelvolin.ui.shoppingcart.manager.ShoppingBagManager;
import com.pelvolin.statist.manager.LoginStatistic;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.login.gui.JPBindMobileAccountActivity;
import com.pelvolin.ui.login.gui.JPBindMobileActivity;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.UserPrefs;

/**
 * 登陆逻辑操作类
 */
public class JPLoginTask {
	private static JPLoginTask loginTaskInstance = null;

	/**
	 * Each new request overwrites its callback and task pair below, so only the latest request of
	 * each kind stays referenced.
	 */
	private BaseCallBack loginConfigCallback;
	private AsyncTask loginConfigTask;

	private BaseCallBack thirdLoginCallback;
	private AsyncTask thirdLoginTask;

	private BaseCallBack exitCallback;
	private AsyncTask exitTask;

	private BaseCallBack userConfigueCallback;
	private AsyncTask userConfigueTask;

	/**
	 * 获取当前LoginTask的实例
	 */
	public static JPLoginTask getInstance() {
		if (loginTaskInstance == null) {
			loginTaskInstance = new JPLoginTask();

		}
		return loginTaskInstance;
	}

	public void getLoginConfig(final Activity mContext,
							   ThirdLoginBean bean, final ProgressDialog loginProgress) {

		// With no bean there is nothing to send, so the dialog is closed at once; the isFinishing
		// check keeps the code from touching a dialog whose activity is going away.
		if (bean == null) {
			if(mContext!=null&&!mContext.isFinishing()){
				loginProgress.cancel();
			}
			JPUtils.getInstance().showShort("登录失败",mContext);
			return;
		}
		loginConfigCallback = new BaseCallBack() {
			@Override
			public void handleResponse(String code, MapBean response) {
				// The dialog is closed before any branch, so on the success path getThirdLogin
				// runs with the dialog already cancelled, and its own cancel repeats this one.
				if(mContext!=null&&!mContext.isFinishing()){
					loginProgress.cancel();
				}

				// A true result from handle is treated as failure before the code is looked at.
				if (handle(code, response)) {
					JPUtils.getInstance().showShort("登录失败",mContext);
					LoginStatistic.getInstance().doLoginFailure();

				}else if("1000".equals(code)){

						JPLoginConfiBean configBean = (JPLoginConfiBean) response.get("configBean");
						if(configBean == null){
							JPUtils.getInstance().showShort("登录失败",mContext);
							LoginStatistic.getInstance().doLoginFailure();

							return;
						}
						String uid = configBean.getUid();
						// An empty or "0" uid sends the user to the bind-mobile-account screen
						// with the same bean; any other uid marks the bean as a login and
						// continues to the third-party login request, passing the config along.
						if(!TextUtils.isEmpty(uid)&&!"0".equals(uid)){
						bean.setLoginType("login");
						getThirdLogin(mContext,bean, loginProgress,configBean);

					}else{
								// 绑定手机号
							JPBindMobileAccountActivity.startBindMobileAccountActivity(mContext,bean);


					}
				}else{
					JPUtils.getInstance().showShort("登录失败",mContext);
					LoginStatistic.getInstance().doLoginFailure();

				}

			}
		};
			loginConfigTask = LoginManager.getInstance().requestLoginConfig(
					bean, loginConfigCallback);

	}

	/**
	 * Called from the config callback with the bean already marked as a login; configBean supplies
	 * the mobile and login_relate flags that decide where the user lands.
	 */
	private void getThirdLogin(final Activity mContext,ThirdLoginBean bean, final ProgressDialog loginProgress,final JPLoginConfiBean configBean) {
		if (bean ==null) {
			if(mContext!=null&&!mContext.isFinishing()){
				loginProgress.cancel();
			}
			JPUtils.getInstance().showShort("登录失败",mContext);
			return;
		}

		thirdLoginCallback  = new BaseCallBack() {

			@Override
			public void handleResponse(String code, MapBean response) {
				if(mContext!=null&&!mContext.isFinishing()){
					loginProgress.cancel();
				}

				if (handle(code, response)) {
					JPUtils.getInstance().showShort("登录失败",mContext);
					LoginStatistic.getInstance().doLoginFailure();


					} else {
					String msg = response.getMsg();
						if("1000".equals(code)){
							UserBean userBean = (UserBean) response.get("userBean");
							// loginUtil runs for every "1000" reply before any routing, including
							// the branch that sends the user to mobile binding.
							LoginManager.getInstance().loginUtil(mContext, userBean);
							String mobile = configBean.getMobile();
							String login_relate = configBean.getLogin_relate();
							// Only mobile "0" together with login_relate "1" skips the success
							// broadcast: it opens the user's location URL, or toasts msg and
							// starts mobile binding. Any other pair goes to sendSuccessSwitch; for
							// example mobile "0" with login_relate "0" broadcasts success and then
							// opens the URL or toasts msg.
							if("0".equals(mobile)){
								if("1".equals(login_relate)){
									if(!TextUtils.isEmpty(userBean.getLocationUrl())){
										Intent intent = Controller.createIntentForUri(userBean.getLocationUrl());
										mContext.startActivity(intent);
									}else{
										// 绑定手机号
										JPUtils.getInstance().showShort(msg,mContext);
										JPBindMobileActivity.startBindMobileActivity(mContext);
									}
								}else {
									sendSuccessSwitch(response,userBean,mContext,msg);
								}
							}else {
								sendSuccessSwitch(response,userBean,mContext,msg);
							}
						}else{
							// 弹出失败原因
							JPUtils.getInstance().showShort(msg,mContext);
							// 统计事件
							LoginStatistic.getInstance().doLoginFailure();
						}
				}
			}
		};
		thirdLoginTask = LoginManager.getInstance().requestThirdLoginData(bean,
					thirdLoginCallback);
	}

	/**
	 * Broadcasts login success, then opens the location URL of the user read again from the
	 * response, or toasts the server message when that URL is empty.
	 */
	private void sendSuccessSwitch(MapBean response,UserBean userBean,Activity mContext,String msg){
		LoginManager.getInstance().sendLoignSuccessBroadcast(mContext, userBean);
		UserBean bean = (UserBean) response.get("userBean");
		if (!TextUtils.isEmpty(bean.getLocationUrl())) {
			Intent intent = Controller.createIntentForUri(bean.getLocationUrl());
			mContext.startActivity(intent);

		} else {
			JPUtils.getInstance().showShort(msg,mContext);
		}
	}

	public void exitLoginRequest(final Context mContext, String uid) {

		exitCallback = new BaseCallBack() {
			@Override
			public void handleResponse(String code, MapBean response) {

				if (handle(code, response)) {

				}
			}
		};
		exitTask = LoginManager.getInstance().requestExitLoginData(uid,
				exitCallback);

	}

	public void getUserConfig(final Context mContext){

		// The request is sent only when the personal config value is exactly 1; for any other
		// value no callback is built and nothing happens.
		if(1 == ConfigPrefs.getInstance(mContext).getPersonalConfig()) {
			userConfigueCallback = new BaseCallBack() {
				@Override
				public void handleResponse(String code, MapBean response) {

					if (handle(code, response)) {
						bingXiaoMiTipAndCleanData(mContext,"优惠券绑定失败！");
					} else {
						if ("1000".equals(code)) {
							CartBean bean = (CartBean) response.get("cartBean");
							if (bean != null) {
								long stoptime = bean.getStopTime();//购物车倒计时
								long servertime = bean.getSystemTime();
								// The countdown is restored only while the cart is unexpired by
								// server time and holds items; for example stop 1,000,500 and
								// server 1,000,000 leave 500, which goes to startCountDownTime
								// with 100 as the second argument.
								if (stoptime - servertime > 0 && bean.getShopcarNum() > 0){
									ConfigPrefs.getInstance(mContext).setShopCarNum(bean.getShopcarNum());
									mContext.sendBroadcast(new Intent("android.intent.action.shopping.refresh_action"));
									JPGoodsSkuIncrease mJpGoodsSkuIncrease = new JPGoodsSkuIncrease();
									mJpGoodsSkuIncrease.setServer_current_time(servertime);
									mJpGoodsSkuIncrease.setCart_time_out(stoptime);
									mJpGoodsSkuIncrease.setCart_sku(bean.getShopcarNum());
									ShoppingBagManager.getInstance().setmJpGoodsSkuIncrease(mJpGoodsSkuIncrease);
									if (mJpGoodsSkuIncrease.getCart_sku() > 0) {
										ShoppingBagManager.getInstance().startCountDownTime(mJpGoodsSkuIncrease.getCart_time_out() - mJpGoodsSkuIncrease.getServer_current_time(), 100);
									}
								}
							}
                            // The miCoupon text is used on every "1000" reply, whether or not a
                            // cart bean came back.
                            String miCoupon = response.getString("miCoupon");
							bingXiaoMiTipAndCleanData(mContext,miCoupon);
						}else{
							bingXiaoMiTipAndCleanData(mContext,"优惠券绑定失败！");
						}
					}
				}

				// The tip shows only while stored XiaoMiKabao data exists, and that data is
				// cleared right after, so the tip shows once per stored value; with no stored data
				// every outcome stays silent.
				private void bingXiaoMiTipAndCleanData(Context mContext, String tipInfo) {
					String xiaoMiKabaoData = UserPrefs.getInstance(mContext).getXiaoMiKabaoData();
					if(!TextUtils.isEmpty(xiaoMiKabaoData)){
						JPLog.i("xiaomikabao","绑定操作的提示信息"+tipInfo);
						JPUtils.getInstance().showShortAfterFinish(tipInfo,mContext);
                        UserPrefs.getInstance(mContext).setXiaoMiKabaoData("");
					}
				}
			};
			userConfigueTask = UserManager.getInstance().requestUserConfigData(userConfigueCallback);
		}
	}
}
