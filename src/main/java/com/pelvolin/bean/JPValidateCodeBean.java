package com.pelvolin.bean;

import java.io.Serializable;

/**
 * The phone number of the account, handed to the phone binding screen.
 */
public class JPValidateCodeBean implements Serializable {
    private String mobile;
    private String mobile_auth;
    private String mobile_text;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile_auth() {
        return mobile_auth;
    }

    public void setMobile_auth(String mobile_auth) {
        this.mobile_auth = mobile_auth;
    }

    public String getMobile_text() {
        return mobile_text;
    }

    public void setMobile_text(String mobile_text) {
        this.mobile_text = mobile_text;
    }
}
