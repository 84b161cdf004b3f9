package com.pelvolin.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvolin.bean.UserBean;

/**
 * 登录用户的本地信息: the logged-in user as setUserInfo stored it, and the user's values kept
 * between launches (points, sign-in days, favourites...).
 */
public class UserPrefs {

    private static final String[] USER_KEYS = {"isLogin", "uid", "s_uid", "sign", "username", "avatar", "mobile",
            "jd_count", "sign_days", "sign_point", "sign_in_time", "favor_goods_ids", "favor_brand_ids"};

    private static UserPrefs instance;

    private final SharedPreferences prefs;

    private UserPrefs(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("com.pelvolin.user", Context.MODE_PRIVATE);
    }

    public static synchronized UserPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new UserPrefs(context);
        }
        return instance;
    }

    public void setUserInfo(UserBean user) {
        prefs.edit()
                .putBoolean("isLogin", true)
                .putString("uid", user.getUid())
                .putString("s_uid", user.getS_uid())
                .putString("sign", user.getSign())
                .putString("username", user.getUsername())
                .putString("avatar", user.getAvatar())
                .putString("mobile", user.getMobile())
                .apply();
    }

    /**
     * Forgets the logged-in user and the user's values; a sex still to be uploaded and the
     * Xiaomi card data stay.
     */
    public void clearUserInfo() {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : USER_KEYS) {
            editor.remove(key);
        }
        editor.apply();
    }

    public boolean isLogin() {
        return prefs.getBoolean("isLogin", false);
    }

    public String getUid() {
        return prefs.getString("uid", "");
    }

    /**
     * The same value as getUid, under the name the ad SDK setup uses.
     */
    public String getUserId() {
        return getUid();
    }

    public String getS_Uid() {
        return prefs.getString("s_uid", "");
    }

    public String getSign() {
        return prefs.getString("sign", "");
    }

    public String getUserName() {
        return prefs.getString("username", "");
    }

    public String getAvatarUrl() {
        return prefs.getString("avatar", "");
    }

    public String getMobile() {
        return prefs.getString("mobile", "");
    }

    /**
     * Nothing in the app stores a login source yet, so this gives "".
     */
    public String getLoginSource() {
        return prefs.getString("login_source", "");
    }

    /**
     * How the user signed in: 0 the app's own account, 1 and up a third-party login. Nothing in
     * the app stores it yet, so this gives 0.
     */
    public int getLoginType() {
        return prefs.getInt("login_type", 0);
    }

    /**
     * 用户积分, as text; "0" when none was stored.
     */
    public String getJDcount() {
        return prefs.getString("jd_count", "0");
    }

    public void setJDcount(String count) {
        prefs.edit().putString("jd_count", count).apply();
    }

    public String getSigndays() {
        return prefs.getString("sign_days", "");
    }

    public void setSigndays(String days) {
        prefs.edit().putString("sign_days", days).apply();
    }

    public void setSign_point(String point) {
        prefs.edit().putString("sign_point", point).apply();
    }

    public void setSignInTime(long time) {
        prefs.edit().putLong("sign_in_time", time).apply();
    }

    /**
     * A sex chosen before it reached the server; "" when nothing is pending.
     */
    public String getUserSex() {
        return prefs.getString("user_sex", "");
    }

    public void setUserSex(String sex) {
        prefs.edit().putString("user_sex", sex).apply();
    }

    public String getXiaoMiKabaoData() {
        return prefs.getString("xiaomi_kabao", "");
    }

    public void setXiaoMiKabaoData(String data) {
        prefs.edit().putString("xiaomi_kabao", data).apply();
    }

    /**
     * 收藏的商品 id, joined by ","
     */
    public String getFavorGoodsId() {
        return prefs.getString("favor_goods_ids", "");
    }

    public void setFavorGoodsId(String ids) {
        prefs.edit().putString("favor_goods_ids", ids).apply();
    }

    /**
     * 收藏的品牌 id, joined by ","
     */
    public String getFavorBrandIds() {
        return prefs.getString("favor_brand_ids", "");
    }

    public void setFavorBrandIds(String ids) {
        prefs.edit().putString("favor_brand_ids", ids).apply();
    }
}
