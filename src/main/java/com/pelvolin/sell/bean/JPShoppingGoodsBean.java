/*
 * Holds one recommended product read from JSON, with all thirteen fields kept as strings, for the
 * hot goods list that JPShoppingBag builds.
 */
package com.pelvolin.sell.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class JPShoppingGoodsBean implements Serializable{

	private String goods_id;
	private String brand_id;
	private String title;
	private String pic_url;
	private String oprice;
	private String cprice;
	private String time_left;
	private String goods_jump_url;
	private String server_jsonstr;
	private String x_record;
	private String goods_type_name;
	private String goods_type_color;// 该名字对应的颜色；
	private String activityname;//商品专场名称

	/**
	 * There is no no-argument constructor, so instances are only made here; null input returns
	 * early and leaves every field null.
	 */
	public JPShoppingGoodsBean(JSONObject json){
		if(json==null){
			return;
		}
		
		// optString returns an empty string for a missing key, so after non-null input no field is
		// null.
		goods_id = json.optString("goods_id");
		brand_id = json.optString("brand_id");
		title = json.optString("title");
		pic_url = json.optString("pic_url");
		oprice = json.optString("oprice");
		cprice = json.optString("cprice");
		// time_left is kept as a string; nothing here converts it to a number or a time.
		time_left = json.optString("time_left");
		goods_jump_url = json.optString("goods_jump_url");
		server_jsonstr = json.optString("server_jsonstr");
		x_record = json.optString("x_record");
		goods_type_name = json.optString("goods_type_name");
		goods_type_color = json.optString("goods_type_color");
		activityname = json.optString("activityname");
	}
	
	public String getGoods_id() {
		return goods_id;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	public String getBrand_id() {
		return brand_id;
	}
	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getPic_url() {
		return pic_url;
	}
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	public String getOprice() {
		return oprice;
	}
	public void setOprice(String oprice) {
		this.oprice = oprice;
	}
	public String getCprice() {
		return cprice;
	}
	public void setCprice(String cprice) {
		this.cprice = cprice;
	}
	public String getTime_left() {
		return time_left;
	}
	public void setTime_left(String time_left) {
		this.time_left = time_left;
	}
	public String getGoods_jump_url() {
		return goods_jump_url;
	}
	public void setGoods_jump_url(String goods_jump_url) {
		this.goods_jump_url = goods_jump_url;
	}

	/**
	 * server_jsonstr, x_record and activityname have getters only, so after construction they keep
	 * the parsed values.
	 */
	public String getServer_jsonstr() {
		return server_jsonstr;
	}


	public String getX_record() {
		return x_record;
	}


	public String getActivityname() {
		return activityname;
	}


	public String getGoods_type_name() {
		return goods_type_name;
	}


	public void setGoods_type_name(String goods_type_name) {
		this.goods_type_name = goods_type_name;
	}


	public String getGoods_type_color() {
		return goods_type_color;
	}


	public void setGoods_type_color(String goods_type_color) {
		this.goods_type_color = goods_type_color;
	}

	
}
