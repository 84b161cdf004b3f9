package com.pelvolin.sell.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The WeChat pay package of an order, as the server signed it for the app.
 */
public class PayPackageBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String appid;

	public PayPackageBean(JSONObject json) {
		appid = json.optString("appid");
	}

	public String getAppid() {
		return appid;
	}
}
