/*
 * Holds one cart line item parsed from JSON: identifiers, attribute values, prices as strings,
 * quantities, status and the brand coupons attached to it. Besides the parsed fields it carries
 * display flags for history, first and last position, activity position and activity goods. The
 * constructor never sets these flags, so they stay false or 0 until a setter runs, as
 * JPShoppingBag does for history goods. Most fields have setters, so an instance stays mutable
 * after parsing.
 */
package com.pelvolin.sell.bean;

import com.pelvolin.bean.BrandCoupon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JPShoppingBagGoods implements Serializable {

	private static final long serialVersionUID = 1L;

	private String goods_id;
	private String av_zid;
	private String av_fid;
	private String sku_id;
	private String title; // 商品名称
	private String av_zvalue; // "大红色"
	private String av_fvalue; // "黑带白色蝴蝶结"
	private String oprice; // "9.9"
	private String cprice; // "18.8"
	private int num; // "2"
	private String images;
	private int goods_status; // "1"
	private int is_able_add;
	private boolean isHistory;//是否历史商品
	private boolean isFirst;// 是否是每组第一个 参见activity
	private boolean isLast;//最后一个
	
	private boolean isHistoryFirst;//历史记录中是否为第一个
	/**
	 * JPShoppingBag sets this to -1 for history goods; otherwise it stays 0 unless a setter
	 * changes it.
	 */
	private int activity_position;
	private boolean isAcitivityLast;
	
	private String status_text;//商品状态码对应的文字
	private String lowStock;
	private int totalNum;
	private List<BrandCoupon> brandCoupon;
	private boolean isActivityGoods;
	/**
	 * Leaves every field null, 0 or false, including brandCoupon.
	 */
	public JPShoppingBagGoods(){
		
	}

	public JPShoppingBagGoods(JSONObject json){
		// Null input returns early, leaving brandCoupon null instead of an empty list.
		if(json==null){
			return;
		}
		goods_id = json.optString("goods_id");
		av_zid  = json.optString("av_zid");
		av_fid = json.optString("av_fid");
		sku_id = json.optString("sku_id");
		title = json.optString("title");
		av_zvalue= json.optString("av_zvalue");
		av_fvalue = json.optString("av_fvalue");
		oprice = json.optString("oprice");
		cprice = json.optString("cprice");
		// optInt yields 0 when num is missing or not a number.
		num = json.optInt("num");
		images = json.optString("images");
		// The status value comes from the key status, not goods_status.
		goods_status = json.optInt("status");
		is_able_add = json.optInt("is_able_add");
		status_text = json.optString("status_text");
		lowStock = json.optString("lowStock");
		totalNum= json.optInt("totalNum");
		// The list is created before parsing, so it is empty, not null, when brandCoupon is absent
		// or not an array.
		brandCoupon=new ArrayList<BrandCoupon>();
		JSONArray array=json.optJSONArray("brandCoupon");
		if(array!=null){
			for(int i=0;i<array.length();i++){
				try {
					// getJSONObject throws for an element that is not an object; the catch below
					// prints it and the loop moves on, so a bad element drops only itself. With
					// three elements where the second is a number, the list ends with two coupons.
					BrandCoupon brandCoupon1=new BrandCoupon(array.getJSONObject(i));
					brandCoupon.add(brandCoupon1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}


	public int getTotalNum() {
		return totalNum;
	}

	public List<BrandCoupon> getBrandCoupon() {
		return brandCoupon;
	}

	/**
	 * Stores the given reference as is, so passing null here makes getBrandCoupon return null.
	 */
	public void setBrandCoupon(List<BrandCoupon> brandCoupon) {
		this.brandCoupon = brandCoupon;
	}

	public String getLowStock() {
		return lowStock;
	}

	public String getStatus_text() {
		return status_text;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getAv_zid() {
		return av_zid;
	}

	public void setAv_zid(String av_zid) {
		this.av_zid = av_zid;
	}

	public String getAv_fid() {
		return av_fid;
	}

	public void setAv_fid(String av_fid) {
		this.av_fid = av_fid;
	}

	public String getSku_id() {
		return sku_id;
	}

	public void setSku_id(String sku_id) {
		this.sku_id = sku_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAv_zvalue() {
		return av_zvalue;
	}

	public void setAv_zvalue(String av_zvalue) {
		this.av_zvalue = av_zvalue;
	}

	public String getAv_fvalue() {
		return av_fvalue;
	}

	public void setAv_fvalue(String av_fvalue) {
		this.av_fvalue = av_fvalue;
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

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public int getGoods_status() {
		return goods_status;
	}

	public void setGoods_status(int goods_status) {
		this.goods_status = goods_status;
	}

	public int getIs_able_add() {
		return is_able_add;
	}

	public void setIs_able_add(int is_able_add) {
		this.is_able_add = is_able_add;
	}

	public boolean isHistory() {
		return isHistory;
	}

	/**
	 * JPShoppingBag sets this to true for every history entry it builds.
	 */
	public void setHistory(boolean isHistory) {
		this.isHistory = isHistory;
	}

	public boolean isFirst() {
		return isFirst;
	}

	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}

	public boolean isLast() {
		return isLast;
	}

	public void setLast(boolean isLast) {
		this.isLast = isLast;
	}

	public boolean isHistoryFirst() {
		return isHistoryFirst;
	}

	public void setHistoryFirst(boolean isHistoryFirst) {
		this.isHistoryFirst = isHistoryFirst;
	}

	public int getActivity_position() {
		return activity_position;
	}

	public void setActivity_position(int activity_position) {
		this.activity_position = activity_position;
	}

	public boolean isAcitivityLast() {
		return isAcitivityLast;
	}

	public void setAcitivityLast(boolean isAcitivityLast) {
		this.isAcitivityLast = isAcitivityLast;
	}

	public boolean isActivityGoods() {
		return isActivityGoods;
	}

	public void setActivityGoods(boolean activityGoods) {
		isActivityGoods = activityGoods;
	}
}
