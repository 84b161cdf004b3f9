/*
 * Holds a url and its text read from a JSON object. With a null object, or with the no-argument
 * constructor, both public fields stay null and can be assigned directly.
 */
package com.pelvolin.aftersales.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class AftersalesViewInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String url;

    public String txt;

    public AftersalesViewInfoBean(JSONObject json) {
        if (json != null) {
            url = json.optString("url");
            txt = json.optString("txt");
        }
    }

    public AftersalesViewInfoBean() {
    }

    public String getUrl() {
        return url;
    }

    public String getTxt() {
        return txt;
    }

}
