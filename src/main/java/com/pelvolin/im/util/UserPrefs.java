/*
 * Stores login and account details in the private SharedPreferences file "com.pelvolin.user"
 * through paired getters and setters, and each setter writes with commit(). It also keeps a
 * comma-terminated list of product ids favorited while logged out, which putFavorGoodsId appends
 * to and deleteGoodsIdFromFavor removes from. getInstance caches one shared object, but the public
 * constructor allows more, and every instance reads the same file.
 */
package com.pelvolin.im.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 用户登录，账号信息
 *
 */
public class UserPrefs {

    public static final String ISLOGIN        = "isLogin";
    public static final String LOGINSOURCE    = "loginsource";
    public static final String S_UID          = "s_uid";
    public static final String UID            = "uid";
    public static final String SIGN           = "sign";
    public static final String USERNAME       = "username";
    public static final String POINTS         = "points";
    public static final String AVATAR         = "avatar";
    public static final String SIGN_DAYS      = "sign_days";
    public static final String SIGN_POINT     = "sign_point";
    public static final String HAS_SIGN      = "has_sign";
    public static final String MOBILE         = "mobile";
    /**
     * Created on the first getInstance call; Contexts passed on later calls are not used.
     */
    private static UserPrefs instance;
    private SharedPreferences prefs;

    public UserPrefs(Context mContext) {
        // MODE_PRIVATE keeps this file readable only by the app that created it.
        prefs = mContext.getSharedPreferences("com.pelvolin.user", Context.MODE_PRIVATE);
    }

    public static UserPrefs getInstance(Context mContext) {
        if (instance == null) {
            instance = new UserPrefs(mContext);
        }
        return instance;
    }

    public boolean isLogin() {
        return prefs.getBoolean(ISLOGIN, false);
    }

    public void setIsLogin(boolean isLogin) {
        // commit() writes before returning, so a read straight after, even through another
        // instance, sees the new value.
        prefs.edit().putBoolean(ISLOGIN, isLogin).commit();
    }

    public String getS_Uid() {
        return prefs.getString(S_UID, "");
    }

    public void setS_Uid(String uid) {
        prefs.edit().putString(S_UID, uid).commit();
    }

    public String getUid() {
        return prefs.getString(UID, "");
    }

    public void setUid(String uid) {
        prefs.edit().putString(UID, uid).commit();
    }

    public String getSign() {
        return prefs.getString(SIGN, "");
    }

    public void setSign(String sign) {
        prefs.edit().putString(SIGN, sign).commit();
    }

    public String getUserName() {
        return prefs.getString(USERNAME, "");
    }

    public void setUserName(String u_name) {
        prefs.edit().putString(USERNAME, u_name).commit();
    }

    /**
     * Reads the "points" key as a string and returns "0" when it has never been set.
     */
    public String getJDcount() {
        return prefs.getString(POINTS, "0");
    }

    public void setJDcount(String jdcount) {
        prefs.edit().putString(POINTS, jdcount).commit();
    }

    public String getAvatarUrl() {
        return prefs.getString(AVATAR, "");
    }

    public void setAvatarUrl(String url) {
        prefs.edit().putString(AVATAR, url).commit();
    }

    /**
     * The HAS_SIGN key holds a long time value, and getSignInTime returns 0 until a time has been
     * stored.
     */
    public void setSignInTime(long time) {
        prefs.edit().putLong(HAS_SIGN, time).commit();
    }

    public long getSignInTime() {
        return prefs.getLong(HAS_SIGN, 0);
    }

    public String getSigndays() {
        return prefs.getString(SIGN_DAYS, "0");

    }

    public void setSigndays(String days) {
        prefs.edit().putString(SIGN_DAYS, days).commit();
    }

    public String getSign_point() {
        return prefs.getString(SIGN_POINT, "0");

    }

    public void setSign_point(String point) {
        prefs.edit().putString(SIGN_POINT, point).commit();
    }

    public String getMobile() {
        return prefs.getString(MOBILE, "");

    }

    public void setMobile(String mobile) {
        prefs.edit().putString(MOBILE, mobile).commit();
    }

    /**
     * This key is a literal rather than one of the constants above, yet clearUserInfo still
     * removes it.
     */
    public String getXiaoMiKabaoData() {
        return prefs.getString("XiaoMiKaBaoData", "");
    }

    public void setXiaoMiKabaoData(String kabaoData) {
        prefs.edit().putString("XiaoMiKaBaoData",kabaoData).commit();
    }
    /** 登录来源*/
    public void setLoginSource(String loginsource){
        prefs.edit().putString(LOGINSOURCE, loginsource).commit();
    }
    public String getLoginSource(){
       return  prefs.getString(LOGINSOURCE, "");
    }

    public void clearUserInfo() {
        // clear() removes every key in the file, including the logged-out favorites list.
        prefs.edit().clear().commit();
    }

    private final String GOODS_FAVOR_KEY = "GOODS_FAVOR_KEY";
    /**
     * 获取未登录 收藏的 商品ID
     */
    public String getFavorGoodsId(){
        return prefs.getString(GOODS_FAVOR_KEY, "");
    }

    /**
     *  批量存储未登录 收藏的商品ID
     * @param g_ids    1,2,3,4,5
     */
    public void putAllFavorGoodsIds(String g_ids){
        // Stores the text as given; deleteGoodsIdFromFavor only matches ids that are followed by a
        // comma, as putFavorGoodsId writes them.
        prefs.edit().putString(GOODS_FAVOR_KEY, g_ids).commit();
    }

    /**
     * 未登录收藏商品时，把商品ID存在客户端
     */
    public void putFavorGoodsId(String goodsId){
        String favorIds = getFavorGoodsId();
        // Appends without checking for duplicates: "" becomes "5,", then adding 5 again gives
        // "5,5,".
        favorIds += goodsId + ",";
        prefs.edit().putString(GOODS_FAVOR_KEY, favorIds).commit();
    }

    /**
     * 从本地缓存中删除收藏的商品ID
     */
    public void deleteGoodsIdFromFavor(String goodsId){
        String favorIds = getFavorGoodsId();
        // An empty list is left unwritten.
        if(TextUtils.isEmpty(favorIds)){
            return;
        }

        // match whole ids only, so removing "2" leaves "12" intact
        favorIds = ("," + favorIds).replace("," + goodsId + ",", ",").substring(1);
        prefs.edit().putString(GOODS_FAVOR_KEY, favorIds).commit();
    }

    /**
     * 清空本地暂存的所有商品ID
     */
    public void clearNativeGoodsData() {
        // Unlike clearUserInfo, this removes only the favorites key.
        prefs.edit().remove(GOODS_FAVOR_KEY).commit();
    }

}
