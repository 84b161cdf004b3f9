/*
 * Tracks one third-party login attempt at a time and reports its outcome as an action statistic. A
 * do...Statistic call records a provider code and the start time. doLoginSuccess or doLoginFailure
 * then stamps the end time, maps the code to an event id, sends it through JPStatistical and
 * resets the code to 0. A success or failure with no start recorded, or a second one after the
 * reset, is only logged. The shared instance keeps this state between calls.
 */
package com.pelvolin.statist.manager;

import android.content.Context;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;

public class LoginStatistic {
	
	private static LoginStatistic instance;
	
	private static final String TAG = LoginStatistic.class.getSimpleName();
	
	private Context mContext;
	
	/**
	 * 0 means no attempt is in progress; the constructor and each report set it back to 0, and
	 * doHuaweiStatistic and doXiaoMiStatistic set 5 and 6.
	 */
	private int type; // 1:QQ联登   2:微信联登   3：微博联登  4:淘宝联登
	
	private String starttime; // 事件开始时间
	
	private String endtime; // 事件结束时间
	
	private String username; // 用户名
	
	private String result; // 结果 0：失败  1：成功
	
	public LoginStatistic(){
		mContext = AppEngine.getApplication();
		type = 0;
		username = "";
		result = "0";
	}
	
	public static LoginStatistic getInstance() {
		if(instance == null){
			instance = new LoginStatistic();
		}
		return instance;
	}
	
	public void setUsername(String username){
		this.username = username;
	}

	public void doQQStatistic() {
		type = 1;
		starttime = Utils.getInstance().getSystemCurrentTime(mContext);
		JPLog.e(TAG, "QQ联登开始...");
	}

	public void doWXStatistic() {
		type = 2;
		starttime = Utils.getInstance().getSystemCurrentTime(mContext);
		JPLog.e(TAG, "微信联登开始...");
	}
	
	public void doWeiboStatistic() {
		type = 3;
		starttime = Utils.getInstance().getSystemCurrentTime(mContext);
		JPLog.e(TAG, "微博联登开始...");
	}
	
	public void doHuaweiStatistic() {
		type = 5;
		starttime = Utils.getInstance().getSystemCurrentTime(mContext);
	}

	public void doXiaoMiStatistic() {
		type = 6;
		starttime = Utils.getInstance().getSystemCurrentTime(mContext);
	}

	public void doTaobaoStatistic() {
		type = 4;
		starttime = Utils.getInstance().getSystemCurrentTime(mContext);
		JPLog.e(TAG, "淘宝联登开始...");
	}
	
	public void doLoginSuccess(){
		if(type == 0){
			JPLog.e(TAG, "登录成功，非联登过程...");
			return;
		}
		result = "1";
		endtime = Utils.getInstance().getSystemCurrentTime(mContext);
		// Success re-reads the name from saved preferences, while doLoginFailure sends whatever
		// was last set by setUsername, the constructor's empty string or an earlier success.
		username = UserPrefs.getInstance(mContext).getUserName();
		String id = ""; // 事件ID
		if(1 == type){
			id = "click_login_third_qq";
			JPLog.e(TAG, "QQ联登成功");
		} else if(2 == type){
			id = "click_login_third_weixin";
			JPLog.e(TAG, "微信联登成功");
		} else if(3 == type){
			id = "click_login_third_weibo";
			JPLog.e(TAG, "微博联登成功");
		} else if(4 == type){
			id = "click_login_third_taobao";
			JPLog.e(TAG, "淘宝联登成功");
		}
		JPStatistical.getInstance().actionStatist(id, starttime, endtime, username, result,"","");
		type = 0;
	}

	public void doLoginFailure(){
		if(type == 0){
			JPLog.e(TAG, "登录失败，非联登过程...");
			return;
		}
		result = "0";
		endtime = Utils.getInstance().getSystemCurrentTime(mContext);
		String id = ""; // 事件ID
		if(1 == type){
			id = "click_login_third_qq";
			JPLog.e(TAG, "QQ联登失败");
		} else if(2 == type){
			id = "click_login_third_weixin";
			JPLog.e(TAG, "微信联登失败");
		} else if(3 == type){
			id = "click_login_third_weibo";
			JPLog.e(TAG, "微博联登失败");
		}  else if(4 == type){
			id = "click_login_third_taobao";
			JPLog.e(TAG, "淘宝联登失败");
		}
		JPStatistical.getInstance().actionStatist(id, starttime, endtime, username, result,"","");
		type = 0;
	}
	
}
