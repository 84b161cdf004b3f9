package com.base.ib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvolin.util.UserPrefs;

/**
 * The signed-in user: login state, uid and name from UserPrefs, the other values in its own file.
 */
public class UserInfoUtils {
    private static UserInfoUtils instance;
    protected final Context mContext;
    private final SharedPreferences prefs;

    protected UserInfoUtils(Context context) {
        mContext = context.getApplicationContext();
        prefs = mContext.getSharedPreferences("com.pelvolin.user.info", Context.MODE_PRIVATE);
    }

    public static UserInfoUtils getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfoUtils(context);
        }
        return instance;
    }

    public boolean isLogin() {
        return UserPrefs.getInstance(mContext).isLogin();
    }

    public String getUid() {
        return UserPrefs.getInstance(mContext).getUid();
    }

    public String getNickName() {
        return UserPrefs.getInstance(mContext).getUserName();
    }

    public String getVip() {
        return prefs.getString("vip", "");
    }

    public String getVipCard() {
        return prefs.getString("vipcard", "");
    }

    public String getScore() {
        return prefs.getString("score", "0");
    }

    public void setScore(String score) {
        prefs.edit().putString("score", score).apply();
    }

    public String getNoSecretPaymentFlag() {
        return prefs.getString("no_secret_payment", "");
    }
}
