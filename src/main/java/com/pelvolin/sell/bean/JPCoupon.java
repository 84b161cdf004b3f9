package com.pelvolin.sell.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The coupon chosen for the shopping bag. ju_id 0 means none is chosen.
 */
public class JPCoupon implements Serializable {

	private static final long serialVersionUID = 1L;

	private int ju_id;
	private String coupon_code;
	private String coupon_name;
	private String money;
	private String use_condition;
	private String range;
	private String count_desc;

	public JPCoupon() {
	}

	public JPCoupon(JSONObject json) {
		if (json == null) {
			return;
		}
		ju_id = json.optInt("ju_id");
		coupon_code = json.optString("coupon_code");
		coupon_name = json.optString("coupon_name");
		money = json.optString("money");
		use_condition = json.optString("use_condition");
		range = json.optString("range");
		count_desc = json.optString("count_desc");
	}

	public int getJu_id() {
		return ju_id;
	}

	public String getCoupon_code() {
		return coupon_code;
	}

	public void setCoupon_code(String coupon_code) {
		this.coupon_code = coupon_code;
	}

	public void setCoupon_name(String coupon_name) {
		this.coupon_name = coupon_name;
	}

	public String getMoney() {
		return money;
	}

	public String getUse_condition() {
		return use_condition;
	}

	public String getRange() {
		return range;
	}

	public String getCount_desc() {
		return count_desc;
	}
}
