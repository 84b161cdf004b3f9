package com.pelvolin.ui.personalcenter.bean;

import org.json.JSONObject;

/**
 * The account state shown on the account info screen.
 */
public class UserInfoBean {
    private String mobile;
    private String mobile_auth;
    private String info_complete;
    private String quick_pass_set;
    private String remobile_set;
    private String switch_protect;
    private String is_pay_pass;
    private String paysign;
    private String paytype;
    private String real_jump_url;
    private String real_name_msg;

    public UserInfoBean(JSONObject json) {
        mobile = json.optString("mobile");
        mobile_auth = json.optString("mobile_auth");
        info_complete = json.optString("info_complete");
        quick_pass_set = json.optString("quick_pass_set");
        remobile_set = json.optString("remobile_set");
        switch_protect = json.optString("switch_protect");
        is_pay_pass = json.optString("is_pay_pass");
        paysign = json.optString("paysign");
        paytype = json.optString("paytype");
        real_jump_url = json.optString("real_jump_url");
        real_name_msg = json.optString("real_name_msg");
    }

    public String getMobile() {
        return mobile;
    }

    public String getMobile_auth() {
        return mobile_auth;
    }

    public String getInfo_complete() {
        return info_complete;
    }

    public String getQuick_pass_set() {
        return quick_pass_set;
    }

    public String getRemobile_set() {
        return remobile_set;
    }

    public String getSwitch_protect() {
        return switch_protect;
    }

    public String getIs_pay_pass() {
        return is_pay_pass;
    }

    public String getPaysign() {
        return paysign;
    }

    public String getPaytype() {
        return paytype;
    }

    public String getReal_jump_url() {
        return real_jump_url;
    }

    public String getReal_name_msg() {
        return real_name_msg;
    }
}
