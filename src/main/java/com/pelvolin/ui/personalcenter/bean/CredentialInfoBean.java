package com.pelvolin.ui.personalcenter.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * An identity paper saved on the account: its id, the name on it and its number.
 */
public class CredentialInfoBean implements Serializable {
    private String paperid;
    private String cardname;
    private String cardid;

    public CredentialInfoBean(JSONObject json) {
        paperid = json.optString("paperid");
        cardname = json.optString("cardname");
        cardid = json.optString("cardid");
    }

    public String getPaperid() {
        return paperid;
    }

    public String getCardname() {
        return cardname;
    }

    public String getCardid() {
        return cardid;
    }
}
