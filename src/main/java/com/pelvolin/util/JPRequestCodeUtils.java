/*
 * Holds only int constants, grouped by value range: share targets 1001 to 1006, screen requests
 * and results in the hundreds, and share outcomes from 2010 to 2062. Codes compared against each
 * other must stay distinct.
 */
package com.pelvolin.util;

public class JPRequestCodeUtils {
	
	/**
	 * Share targets in the order mail, SMS, Tencent, Sina, Qzone, QQ; the same order sets the tens
	 * digit of the outcome codes below.
	 */
	public final static int SHARE_TO_MAIL = 1001;
	public final static int SHARE_TO_SMS = 1002;
	public final static int SHARE_TO_TENCENT = 1003;
	public final static int SHARE_TO_SINA = 1004;
	public final static int SHARE_TO_QZONE = 1005;
	public final static int SHARE_TO_QQ = 1006;
	
	// 跳转请求
	public final static int LOGIN_REQUEST = 110;
	public final static int REGIST_REQUEST = 120;
	public final static int SETTING_REQUEST = 130;
	public final static int SIGN_ACTIVITY = 140;
	public final static int APP_RECOMMEND = 150;
	/**
	 * 115 sits beside LOGIN_REQUEST, just as THIRD_LOGIN_SUCCESS 215 sits beside LOGIN_SUCCESS
	 * 210.
	 */
	public final static int THIRD_LOGIN_REQUEST = 115;
	// 在线登录
	public final static int LOGIN_SUCCESS = 210;
	public final static int THIRD_LOGIN_SUCCESS = 215;
	public final static int CLIENT_LOGIN_SUCCESS = 216;
	// 注册
	public final static int REGIST_SUCCESS = 220;
	// 退出
	public final static int USER_EXIT = 230;
	// 打开签到
	public final static int USER_SIGNED = 240;
	// 下载app
	public final static int DOWNAPP_SUCCESS = 250;
	// 获取用信息——>展示头像
	public final static int AVATAR_CHANGED = 435;
	// 从设置页面跳转到我的页面——>获取用信息
	public final static int USER_INFO = 430;
	// 注册登录页跳转到我的页面——>获取用信息
	public final static int USER_LOGIN = 330;
	
	/**
	 * The tens digit names the target in SHARE_TO_* order, and the units digit names the outcome:
	 * 0 success, 1 fail, 2 cancel; so SHARE_QQ_CANCLE is 2062.
	 */
	public final static int SHARE_MAIL_SUCCESS = 2010;
	public final static int SHARE_MAIL_FAIL = 2011;
	public final static int SHARE_MAIL_CANCLE = 2012;
	
	public final static int SHARE_SMS_SUCCESS = 2020;
	public final static int SHARE_SMS_FAIL = 2021;
	public final static int SHARE_SMS_CANCLE = 2022;
	
	public final static int SHARE_TENCENT_SUCCESS = 2030;
	public final static int SHARE_TENCENT_FAIL = 2031;
	public final static int SHARE_TENCENT_CANCLE = 2032;
	
	public final static int SHARE_SINA_SUCCESS = 2040;
	public final static int SHARE_SINA_FAIL = 2041;
	public final static int SHARE_SINA_CANCLE = 2042;
	
	public final static int SHARE_QZONE_SUCCESS = 2050;
	public final static int SHARE_QZONE_FAIL = 2051;
	public final static int SHARE_QZONE_CANCLE = 2052;
	
	public final static int SHARE_QQ_SUCCESS = 2060;
	public final static int SHARE_QQ_FAIL = 2061;
	public final static int SHARE_QQ_CANCLE = 2062;
}
