/*
 * Holds the key names for stored preference entries: menu version, flow model, size, user group,
 * analytics send markers, province and user-type markers.
 */
package com.pelvolin.im.util;

public class PrefsKeyConstant {
	public static final String PREFS_MENU_VERSION = "menu_version";
	public static final String PREFS_KEY_FLOW = "save_flow_model";
	/**
	 * The stored key is jpSize, not the field's name, so lookups must go through this constant.
	 */
	public static final String SIZE_SML = "jpSize";
	public static final String USER_GROUP = "user_group";// 区分分组取数

	/* 统计埋点部分 Start */
	public static final String BI_SENDSTART = "bi_sendstart";
	public static final String BI_SENDPAGE = "bi_sendpage";
	public static final String BI_SENDEXPOSURE = "bi_sendexposure";
	public static final String BI_SENDCLIK = "bi_sendclik";
	public static final String BI_SENDCRASH = "bi_sendcrash";
	/* 统计埋点部分 end */

	/*定位信息*/
	public static final String LOCATION_PROVINCE = "location_province";


	public static final String UTM_IS_LOGIN = "utm_is_login";//UTM用户登录后埋点记录是否登录埋点
	public static final String MKT_UTYPE = "mkt_utype";
	public static final String GOODS_UTYPE = "goods_utype";
	public static final String FRESH_UTYPE = "fresh_utype";
}
