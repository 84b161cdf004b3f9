package com.pelvolin.sell.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A brand coupon that can be picked up on the goods page. Status 1: can be picked up, 2: picked
 * up, 3: none left, 4: being picked up.
 */
public class JPCouponDetailBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int coupon_id;
	private String content;
	private String money;
	private String rule;
	private String expire_time;
	private int status;
	private String status_txt;

	public JPCouponDetailBean(JSONObject json) {
		coupon_id = json.optInt("coupon_id");
		content = json.optString("content");
		money = json.optString("money");
		rule = json.optString("rule");
		expire_time = json.optString("expire_time");
		status = json.optInt("status");
		status_txt = json.optString("status_txt");
	}

	public int getCoupon_id() {
		return coupon_id;
	}

	public String getContent() {
		return content;
	}

	public String getMoney() {
		return money;
	}

	public String getRule() {
		return rule;
	}

	public String getExpire_time() {
		return expire_time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStatus_txt() {
		return status_txt;
	}

	public void setStatus_txt(String status_txt) {
		this.status_txt = status_txt;
	}
}
