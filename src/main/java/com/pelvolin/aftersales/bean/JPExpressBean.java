/*
 * Holds one courier company's name, code and link read from a JSON object. A null object leaves
 * all three null.
 */
package com.pelvolin.aftersales.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 快递公司实体类
 */
public class JPExpressBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String companyname;        //快递公司名称
    private String code;        // 公司Code
    private String comurl;        // 公司的链接

    public JPExpressBean() {
    }

    public JPExpressBean(JSONObject json) {
        if (null == json) {
            return;
        }
        companyname = json.optString("companyname");
        code = json.optString("code");
        comurl = json.optString("comurl");
    }

    public String getCompanyname() {
        return companyname;
    }

    public String getCode() {
        return code;
    }

    /**
     * The code is the only value with a setter; the name and link stay as parsed.
     */
    public void setCode(String code) {
        this.code = code;
    }
}
