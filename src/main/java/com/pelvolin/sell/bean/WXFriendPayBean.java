package com.pelvolin.sell.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * What the buyer sends a WeChat friend who is asked to pay the order: the page to open and its
 * title and text.
 */
public class WXFriendPayBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String appid;
	private String title;
	private String desc;
	private String url;

	public WXFriendPayBean(JSONObject json) {
		appid = json.optString("appid");
		title = json.optString("title");
		desc = json.optString("desc");
		url = json.optString("url");
	}

	public String getAppid() {
		return appid;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getUrl() {
		return url;
	}
}
