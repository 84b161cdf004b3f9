/*
 * Reads a status name and description from JSON, plus four strings from an optional nested subDesc
 * object.
 */
package com.pelvolin.aftersales.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class AftersalesDescBean implements Serializable {
    private String statusName;
    private String desc;
    private String txt;
    private String pass;
    private String reject;
    private String undealt;

    public AftersalesDescBean(JSONObject json) {
        if (json == null) {
            return;
        }
        statusName = json.optString("statusName");
        desc = json.optString("desc");
        // When subDesc is absent or not an object, txt, pass, reject and undealt stay null, while
        // statusName and desc hold empty strings if their keys are missing, so callers see null
        // and empty in different cases.
        JSONObject subDesc = json.optJSONObject("subDesc");
        if (subDesc != null) {
            txt = subDesc.optString("txt");
            pass = subDesc.optString("pass");
            reject = subDesc.optString("reject");
            undealt = subDesc.optString("undealt");

        }

    }

    public String getReject() {
        return reject;
    }

    public String getUndealt() {
        return undealt;
    }

    public String getPass() {
        return pass;
    }

    public String getTxt() {
        return txt;
    }

    public String getDesc() {
        return desc;
    }

    public String getStatusName() {
        return statusName;
    }
}
