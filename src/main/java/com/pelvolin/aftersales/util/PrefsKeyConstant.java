/*
 * Key names for SharedPreferences entries. Only the string values are stored, so changing a value
 * leaves data saved under the old key unreachable.
 */
package com.pelvolin.aftersales.util;

/**
 * SharedPreferences的key值
 *
 */
public class PrefsKeyConstant {
    //菜单版本号
    public static final String PREFS_MENU_VERSION = "menu_version";
    //省流模式
    public static final String PREFS_KEY_FLOW = "save_flow_model";
    public static final String MKT_UTYPE = "mkt_utype";
    public static final String FRESH_UTYPE = "fresh_utype";
    //单品页
    public static final String GOODS_UTYPE = "goods_utype";
    public static final String FEATURE = "feature";
    //用户分群
    public static final String USER_GROUP = "user_group";
    //尺寸
    public static final String SIZE_SML = "jpSize";
    //用户是否登录
    public static final String UTM_IS_LOGIN = "utm_is_login";

    public static final String LOCATION_PROVINCE = "location_province";

    /**
     * One key per kind of report (start, api, exposure, click, crash, performance, page);
     * "bi_sendclik" is the stored spelling and must stay as is.
     */
    public static final String BI_SENDSTART = "bi_sendstart";
    public static final String BI_SENDAPI = "bi_sendapi";
    public static final String BI_SENDEXPOSURE = "bi_sendexposure";
    public static final String BI_SENDCLIK = "bi_sendclik";
    public static final String BI_SENDCRASH = "bi_sendcrash";
    public static final String BI_SENDPERFORMANCE = "bi_sendperformance";
    public static final String BI_SENDPAGE = "bi_sendpage";
}
