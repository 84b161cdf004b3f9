package com.pelvolin.sell.bean;

import org.json.JSONObject;

/**
 * The bag summary the personal config returns at login: item count and the bag's stop time against
 * the server time.
 */
public class CartBean {

	private int shopcarNum;
	private long stopTime;
	private long systemTime;

	public CartBean(JSONObject json) {
		if (json == null) {
			return;
		}
		shopcarNum = json.optInt("shopcarNum");
		stopTime = json.optLong("stopTime");
		systemTime = json.optLong("systemTime");
	}

	public int getShopcarNum() {
		return shopcarNum;
	}

	public long getStopTime() {
		return stopTime;
	}

	public long getSystemTime() {
		return systemTime;
	}
}
