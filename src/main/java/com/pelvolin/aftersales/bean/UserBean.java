/*
 * Holds a user's identity and login details. Two JSON constructors fill different subsets. The
 * two-argument one reads the full profile and, by type, one of two extra fields. The one-argument
 * one reads only uid, sign, mobile and loginsource. The isLogin flag is never read from JSON and
 * stays false until setLogin is called.
 */
package com.pelvolin.aftersales.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class UserBean implements Serializable {

    private String uid;
    private String s_uid;
    private String username;
    private String sign;
    private String avatar;
    private String sign_push;// 分摊种子
    private String mobile;
    private String has_coupon;
    private boolean isLogin;
    private String loginsource; // 用户的手机
    private String location_url;

    public UserBean() {
    }

    /**
     * @param type 1=旧数据，2=新数据
     */
    public UserBean(JSONObject obj, int type) {
        // A null obj leaves every field null; keys absent from a non-null obj become empty strings
        // through optString.
        if (obj != null) {
            uid = obj.optString("uid");
            s_uid = obj.optString("s_uid");
            username = obj.optString("username");
            sign = obj.optString("sign");
            avatar = obj.optString("avatar");
            sign_push = obj.optString("sign_push");
            mobile = obj.optString("mobile");
            loginsource = obj.optString("loginsource");
            // Only type 1 reads has_coupon; every other type, not just 2, reads location_url
            // instead, so one of the two always stays null.
            if (type == 1) {
                has_coupon = obj.optString("has_coupon");
            } else {
                location_url = obj.optString("location_url");
            }
        }
    }

    public UserBean(JSONObject obj) {
        // Fields not read here, such as username, s_uid and avatar, stay null.
        if (obj != null) {
            uid = obj.optString("uid");
            sign = obj.optString("sign");
            mobile = obj.optString("mobile");
            loginsource = obj.optString("loginsource");
        }
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }


    public String getS_uid() {
        return s_uid;
    }

    public void setS_uid(String s_uid) {
        this.s_uid = s_uid;
    }

    public String getUsername() {
        return username;
    }


    public void setUsername(String username) {
        this.username = username;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSign_push() {
        return sign_push;
    }

    public void setSign_push(String sign_push) {
        this.sign_push = sign_push;
    }


    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getHas_coupon() {
        return has_coupon;
    }

    public void setHas_coupon(String has_coupon) {
        this.has_coupon = has_coupon;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        this.isLogin = login;
    }

    public String getLoginsource() {
        return loginsource;
    }

    /**
     * Filled only by the two-argument constructor with a type other than 1; there is no setter.
     */
    public String getLocationUrl() {
        return location_url;
    }

    public void setLoginsource(String loginsource) {
        this.loginsource = loginsource;
    }

    @Override
    public String toString() {
        // Prints six of the fields; has_coupon, sign_push, loginsource, location_url and isLogin
        // are left out.
        return "uid--" + uid + "--s_uid--" + s_uid + "--sign--" + sign + "--username--" + username + "--avatar--" + avatar + "--mobile--" + mobile;
    }

}
