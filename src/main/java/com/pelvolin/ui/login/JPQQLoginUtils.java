/*
 * Drives a QQ sign-in for one activity through the Tencent SDK and feeds the result into
 * JPLoginTask. qqLogin creates the Tencent client and logs out any valid session. It then starts
 * authorisation, and on completion copies the openid, access token and expiry into a
 * ThirdLoginBean. It then fetches the nickname and picture through UserInfo and hands the bean and
 * a progress dialog to getLoginConfig. Each error or cancel path closes the dialog if one exists,
 * shows the same failure toast and records a login failure. tencent is assigned only in qqLogin,
 * so isLogining returns false until then.
 */
package com.pelvolin.ui.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.pelvolin.bean.ThirdLoginBean;
import com.pelvolin.statist.manager.LoginStatistic;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPShareUtils;
import com.pelvolin.util.Utils;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ登录工具类
 */
public class JPQQLoginUtils {

	private static final String SCOPE = "all";
	private Activity mContext;
	/**
	 * One bean per helper, filled in place across both callbacks; a second qqLogin on the same
	 * helper overwrites its fields instead of starting from a new bean.
	 */
	private ThirdLoginBean mThirdLoginBean=new ThirdLoginBean();


	private Tencent tencent;

	public JPQQLoginUtils(Activity activity){
		mContext=activity;
	}

	public void qqLogin(){

		tencent = Tencent.createInstance(JPShareUtils.getInstances(mContext).getQQShareKey(mContext), mContext);
		// Logging out a still-valid session makes login go through a new authorisation, so the
		// bean receives the token from this run.
		if(tencent.isSessionValid()){
			tencent.logout(mContext);
		}
		tencent.login(mContext, SCOPE, new IUiListener() {

					@Override
					public void onError(UiError arg0) {
						Utils.getInstance().showShort("QQ授权失败，请稍后再试",mContext);
						LoginStatistic.getInstance().doLoginFailure();

					}

					@Override
					public void onComplete(Object obj) {

						// Nothing runs if the activity is closing, because the progress dialog
						// below needs a live window.
						if (mContext.isFinishing()) return;

						final ProgressDialog loginProgress = new ProgressDialog(mContext);
						loginProgress.setMessage("正在登录，请稍候...");
						loginProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

						loginProgress.show();

						if (obj != null) {
							// optString yields an empty string for a missing key, so absent fields
							// reach the bean as empty strings instead of null.
							JSONObject response = (JSONObject) obj;

							mThirdLoginBean.setClient("qq");
							mThirdLoginBean.setThirdUid(response.optString("openid"));
							mThirdLoginBean.setToken(response.optString("access_token"));
							mThirdLoginBean.setExpires_in(response.optString("expires_in"));
						} else {
							loginProgress.cancel();
							Utils.getInstance().showShort("QQ授权失败，请稍后再试",mContext);
							LoginStatistic.getInstance().doLoginFailure();
							return;
						}

						// The profile request uses the token the client holds from the
						// authorisation that just completed.
						UserInfo info = new UserInfo(mContext, tencent.getQQToken());
						info.getUserInfo(new IUiListener() {

							@Override
							public void onComplete(Object arg0) {
								if (arg0 != null) {
									JSONObject user = (JSONObject) arg0;
									// Only ret 0 continues; any other value goes to the failure
									// path.
									if (user.optInt("ret") == 0) {
										mThirdLoginBean.setThirdNick(user
												.optString("nickname"));
										mThirdLoginBean.setPicurl(user
												.optString("figureurl_2"));

										JPLog.i("QQLogin", "ThirdLogin ThirdLoginBean= "
												+ mThirdLoginBean.toString());

										// From here JPLoginTask takes over the dialog and cancels
										// it in its own callbacks.
										JPLoginTask.getInstance().getLoginConfig(mContext,mThirdLoginBean,loginProgress);

									} else {
										loginProgress.cancel();

										Utils.getInstance().showShort("QQ授权失败，请稍后再试",mContext);
										LoginStatistic.getInstance().doLoginFailure();

									}
								} else {
									loginProgress.cancel();

									Utils.getInstance().showShort("QQ授权失败，请稍后再试",mContext);
									LoginStatistic.getInstance().doLoginFailure();

								}

							}

							@Override
							public void onError(UiError arg0) {
								loginProgress.cancel();
								Utils.getInstance().showShort("QQ授权失败，请稍后再试",mContext);
								LoginStatistic.getInstance().doLoginFailure();

							}

							@Override
							public void onCancel() {
								loginProgress.cancel();
								Utils.getInstance().showShort("QQ授权失败，请稍后再试",mContext);

								JPLog.i("QQLogin", "获取用户信息取消！ ");
								LoginStatistic.getInstance().doLoginFailure();

							}
						});
					}

					@Override
					public void onCancel() {
						JPLog.i("QQLogin", "登录取消！ ");
						Utils.getInstance().showShort("QQ授权失败，请稍后再试",mContext);
						LoginStatistic.getInstance().doLoginFailure();
					}
				});

	}

	/**
	 * Acts on the client created by the last qqLogin call.
	 */
	public void qqLogout(){
		tencent.logout(mContext);
	}

	/**
	 * A QQ authorisation is open while a valid session exists.
	 */
	public boolean isLogining(){
		return tencent != null && tencent.isSessionValid();
	}

	/**
	 * The QQ app's answer comes back to the listener given to login; nothing is left to hand on.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
	}
}
