package com.pelvolin.sell.bean;

import java.io.Serializable;

/**
 * One coupon of the coupon lists. The two flag-only beans stand for the list's "not usable" header
 * and its activation row.
 */
public class CouponBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public int juId;
	public String couponCode;
	public int status;
	public String money;
	public String endTime;
	public String startTime;
	public String couponName;
	public String apBeloneName;
	public int useFrom;
	public int type;
	public String ab_use_platform;
	public String coupon_use_condition;
	public String url;
	public String division_name;
	public boolean canUse;

	private boolean isNUseCoupon;
	private boolean isAcitivtCoupon;

	public CouponBean() {
	}

	public CouponBean(int juId, String couponCode, int status, String money, String endTime) {
		this.juId = juId;
		this.couponCode = couponCode;
		this.status = status;
		this.money = money;
		this.endTime = endTime;
	}

	public String getCouponCode() {
		return couponCode;
	}

	public String getCouponName() {
		return couponName;
	}

	public int getStatus() {
		return status;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getCoupon_use_condition() {
		return coupon_use_condition;
	}

	public String getUrl() {
		return url;
	}

	public boolean isNUseCoupon() {
		return isNUseCoupon;
	}

	public void setNUseCoupon(boolean isNUseCoupon) {
		this.isNUseCoupon = isNUseCoupon;
	}

	public boolean isAcitivtCoupon() {
		return isAcitivtCoupon;
	}

	public void setAcitivtCoupon(boolean isAcitivtCoupon) {
		this.isAcitivtCoupon = isAcitivtCoupon;
	}
}
