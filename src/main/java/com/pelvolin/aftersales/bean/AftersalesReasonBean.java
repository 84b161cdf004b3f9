/*
 * Holds a key/value pair read from JSON; a null object leaves both null, and missing keys give
 * empty strings.
 */
package com.pelvolin.aftersales.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class AftersalesReasonBean implements Serializable {


    /**
     * Fixed at 1 so serialized instances stay readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private String key;
    private String value;

    public AftersalesReasonBean(JSONObject json) {
        if (json != null) {
            key = json.optString("key");
            value = json.optString("value");
        }
    }



    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
