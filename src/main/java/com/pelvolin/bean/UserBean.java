package com.pelvolin.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 登录用户; locationUrl, when set, is the page to open after logging in. The show flags are set
 * by the identify dialog for the screen that shows it.
 */
public class UserBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String uid;
    private String s_uid;
    private String sign;
    private String username;
    private String avatar;
    private String mobile;
    private String locationUrl;

    private boolean showMobileInput;
    private boolean showValidateButton;
    private boolean showWhethetInput;
    private String identifyButtonEnable;

    public UserBean(JSONObject json) {
        if (json != null) {
            uid = json.optString("uid");
            s_uid = json.optString("s_uid");
            sign = json.optString("sign");
            username = json.optString("username");
            avatar = json.optString("avatar");
            mobile = json.optString("mobile");
            locationUrl = json.optString("locationUrl");
        }
    }

    public String getUid() {
        return uid;
    }

    public String getS_uid() {
        return s_uid;
    }

    public String getSign() {
        return sign;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public String getLocationUrl() {
        return locationUrl;
    }

    public void setShowMobileInput(boolean showMobileInput) {
        this.showMobileInput = showMobileInput;
    }

    public void setShowValidateButton(boolean showValidateButton) {
        this.showValidateButton = showValidateButton;
    }

    public void setShowWhethetInput(boolean showWhethetInput) {
        this.showWhethetInput = showWhethetInput;
    }

    public void setIdentifyButtonEnable(String identifyButtonEnable) {
        this.identifyButtonEnable = identifyButtonEnable;
    }
}
