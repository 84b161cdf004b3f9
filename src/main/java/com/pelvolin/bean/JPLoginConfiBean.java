package com.pelvolin.bean;

import org.json.JSONObject;

/**
 * The answer to a third-party login config request: the account it maps to, whether it has a
 * phone number, and whether it is tied to one.
 */
public class JPLoginConfiBean {
    private String uid;
    private String mobile;
    private String login_relate;

    public JPLoginConfiBean(JSONObject json) {
        uid = json.optString("uid");
        mobile = json.optString("mobile");
        login_relate = json.optString("login_relate");
    }

    public String getUid() {
        return uid;
    }

    public String getMobile() {
        return mobile;
    }

    public String getLogin_relate() {
        return login_relate;
    }
}
