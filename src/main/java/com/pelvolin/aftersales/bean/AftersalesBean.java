/*
 * Holds one after-sales return entry read from a JSON object. The constructor copies each key once
 * into a field, and afterwards the class offers only getters, so nothing in it changes after
 * construction. Text values are read with optString and the status flags with optInt. The gift and
 * button data are kept as raw JSONObject values for callers to interpret.
 */
package com.pelvolin.aftersales.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class AftersalesBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String boid;//boid 退货单号
	private JSONObject giftInfo;//赠品信息
	private JSONObject showbutton;//可点击按钮(JSONOBJECT)
	private String applyTime;//申请时间
	private String 	refundStatus;//退款详细状态
	private String 	goods_id;//商品ID
	private String 	title;//商品标题
	private String 	cprice;//购买时的价格
	private String 	real_price;//实付商品单价
	private String 	num;//购买数量
	private String 	images;//商品图片
	private String 	av_zvalue;//商品一级属性(颜色)
	private String 	av_fvalue;//商品二级属性
	private int 	goods_status;//商品收货状态 0:未收货 2：已收货
	private String  sgid;//sg_id
	public int goods_send;//0：已发货，1：未发货
	private String refundEntryUrl;//客服入口
	/**
	 * The argument must be non-null because it is used without a check. A missing integer key
	 * reads as 0, so an absent goods_status looks the same as the 0 that the field comment gives
	 * for not received. A missing giftInfo or showbutton object leaves that field null.
	 */
	public AftersalesBean(JSONObject json) {
		super();
		applyTime=json.optString("applyTime");
		av_fvalue=json.optString("av_fvalue");
		av_zvalue=json.optString("av_zvalue");
		boid=json.optString("boid");
		cprice=json.optString("cprice");
		goods_id=json.optString("goods_id");
		goods_status=json.optInt("goods_status");
		images=json.optString("images");
		num=json.optString("num");
		real_price=json.optString("real_price");
		refundStatus=json.optString("refundStatus");
		sgid=json.optString("sgid");
		title=json.optString("title");
		goods_send=json.optInt("goods_send");
		refundEntryUrl=json.optString("refundEntryUrl");
		giftInfo=json.optJSONObject("giftInfo");
		showbutton=json.optJSONObject("showbutton");
	}

	public String getBoid(){
		return boid;
	}
	
	public JSONObject getGiftInfo() {
		return giftInfo;
	}

	public JSONObject getShowbutton() {
		return showbutton;
	}

	public String getApplyTime() {
		return applyTime;
	}

	public String getRefundStatus() {
		return refundStatus;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getTitle() {
		return title;
	}

	public String getCprice() {
		return cprice;
	}

	public String getReal_price() {
		return real_price;
	}

	public String getNum() {
		return num;
	}

	public String getImages() {
		return images;
	}

	public String getAv_zvalue() {
		return av_zvalue;
	}

	public String getAv_fvalue() {
		return av_fvalue;
	}

	public int getGoods_status() {
		return goods_status;
	}

	public String getSgid() {
		return sgid;
	}

	public int getGoods_send() {
		return goods_send;
	}

	public String getRefundEntryUrl() {
		return refundEntryUrl;
	}

}
