/*
 * Keeps the logged-in user's profile and session values in one private SharedPreferences file, one
 * key per value. Reads fall back to "" or "0" when a key is absent, and to 0 for the sign-in time.
 * Every setter writes synchronously with commit, so a read straight after a write sees the new
 * value. Favourite goods ids share one comma-terminated string that is appended to and rebuilt in
 * place.
 */
package com.pelvolin.aftersales.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class UserPrefs {

    public static final String UID = "uid";
    public static final String SIGN = "sign";
    public static final String S_UID = "s_uid";
    public static final String USERNAME = "username";
    public static final String POINTS = "points";
    public static final String ISLOGIN = "isLogin";
    public static final String AVATAR = "avatar";
    public static final String SIGN_POINT = "sign_point";
    public static final String MOBILE = "mobile";
    public static final String SIGN_DAYS = "sign_days";
    public static final String LOGINSOURCE = "loginsource";
    // 签到返回时间
    public static final String HAS_SIGN = "has_sign";
    private SharedPreferences prefs;
    private static UserPrefs instance;
    /**
     * The first Context passed creates the shared instance, and later calls ignore their argument;
     * the public constructor can still create separate objects over the same file.
     */
    public static UserPrefs getInstance(Context mContext) {
        if (instance == null) {
            instance = new UserPrefs(mContext);
        }
        return instance;
    }

    public UserPrefs(Context mContext) {
        prefs = mContext.getSharedPreferences("com.pelvolin.aftersales.user",
                Context.MODE_PRIVATE);
    }

    /**
     * Login is inferred from both uid and sign being non-empty; the ISLOGIN flag written by
     * setIsLogin is not read here.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(getUid())
                && !TextUtils.isEmpty(getSign());

    }

    public void setIsLogin(boolean isLogin) {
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

    public void setUserName(String username) {
        prefs.edit().putString(USERNAME, username).commit();
    }

    /**
     * Reads the POINTS key, so an absent value yields "0" rather than an empty string.
     */
    public String getJDcount() {
        return prefs.getString(POINTS, "0");
    }

    public void setJDcount(String jdCount) {
        prefs.edit().putString(POINTS, jdCount).commit();
    }

    public String getAvatarUrl() {
        return prefs.getString(AVATAR, "");
    }

    public void setAvatarUrl(String avatarUrl) {
        prefs.edit().putString(AVATAR, avatarUrl).commit();
    }

    public void setSignInTime(long time) {
        prefs.edit().putLong(HAS_SIGN, time).commit();
    }

    public long getSignInTime() {
        // Zero means no sign-in time has been stored.
        return prefs.getLong(HAS_SIGN, 0);
    }

    public String getSigndays() {
        return prefs.getString(SIGN_DAYS, "0");
    }

    public void setSigndays(String signdays) {
        prefs.edit().putString(SIGN_DAYS, signdays).commit();
    }

    public String getSign_point() {
        return prefs.getString(SIGN_POINT, "0");
    }

    public void setSign_point(String sign_point) {
        prefs.edit().putString(SIGN_POINT, sign_point).commit();
    }

    public String getMobile() {
        return prefs.getString(MOBILE, "");
    }

    public void setMobile(String mobile) {
        prefs.edit().putString(MOBILE, mobile).commit();
    }

    public String getXiaoMiKabaoData() {
        return prefs.getString("XiaoMiKaBaoData", "");
    }

    public void setXiaoMiKabaoData(String data) {
        prefs.edit().putString("XiaoMiKaBaoData", data).commit();
    }

    public void setLoginSource(String loginsource) {
        prefs.edit().putString(LOGINSOURCE, loginsource).commit();
    }

    public String getLoginSource() {
        return prefs.getString(LOGINSOURCE, "");
    }

    /**
     * Clears every key in the file, including favourites and the XiaoMiKaBaoData entry, not only
     * the user fields.
     */
    public void clearUserInfo() {
        prefs.edit().clear().commit();
    }

    private static final String FAVOR_KEY = "GOODS_FAVOR_KEY";

    public String getFavorGoodsId() {
        return prefs.getString(FAVOR_KEY, "");
    }

    public void putAllFavorGoodsIds(String g_ids) {
        prefs.edit().putString(FAVOR_KEY, g_ids).commit();
    }

    /**
     * Appends the id and a trailing comma, e.g. "3," plus "7" gives "3,7,"; existing entries are
     * not checked, so adding an id twice stores it twice.
     */
    public void putFavorGoodsId(String goodsId) {
        String favorIds = getFavorGoodsId();
        prefs.edit().putString(FAVOR_KEY, favorIds + goodsId + ",").commit();
    }

    public void deleteGoodsIdFromFavor(String goodsId) {
        String favorIds = getFavorGoodsId();
        // An empty or absent list is left unwritten.
        if (!TextUtils.isEmpty(favorIds)) {
            // Compare whole entries so that e.g. "1" does not match inside "11,"
            StringBuilder kept = new StringBuilder();
            // split drops the trailing empty piece, so "3,7,11," yields 3, 7 and 11; removing "7"
            // writes "3,11,", and every copy of a duplicated id is removed.
            for (String id : favorIds.split(",")) {
                if (!id.equals(goodsId)) {
                    kept.append(id).append(",");
                }
            }
            prefs.edit().putString(FAVOR_KEY, kept.toString()).commit();
        }
    }

    /**
     * 清除收藏商品数据
     */
    public void clearNativeGoodsData() {
        // Removes only the favourites key and leaves the login and profile values in place.
        prefs.edit().remove(FAVOR_KEY).commit();
    }

}
