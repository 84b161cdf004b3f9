package com.pelvolin.aftersales.apply.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 一种售后类型; 换货类型带换货说明
 */
public class AftersalesTypeItemBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private AftersalesExchangeBean exchangeBean;

    public AftersalesTypeItemBean(JSONObject json) {
        if (json == null) {
            return;
        }
        JSONObject exchange = json.optJSONObject("exchange");
        if (exchange != null) {
            exchangeBean = new AftersalesExchangeBean(exchange);
        }
    }

    public AftersalesExchangeBean getExchangeBean() {
        return exchangeBean;
    }
}
