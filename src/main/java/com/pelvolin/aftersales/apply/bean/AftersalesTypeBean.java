package com.pelvolin.aftersales.apply.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 申请售后类型页的数据: 帮助链接和客服入口
 */
public class AftersalesTypeBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String help_url;
    private String customerServiceEntry;
    private String customerServiceUrl;

    public AftersalesTypeBean(JSONObject json) {
        if (json == null) {
            return;
        }
        help_url = json.optString("helpurl");
        customerServiceEntry = json.optString("customerServiceEntry");
        customerServiceUrl = json.optString("customerServiceUrl");
    }

    public String getHelp_url() {
        return help_url;
    }

    public String getCustomerServiceEntry() {
        return customerServiceEntry;
    }

    public String getCustomerServiceUrl() {
        return customerServiceUrl;
    }
}
