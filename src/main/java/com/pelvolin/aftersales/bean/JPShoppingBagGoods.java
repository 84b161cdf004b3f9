/*
 * Describes one item in the shopping bag. The constructor reads its fields from a JSON object. It
 * also carries display flags for history, first and last, and activity grouping and position; the
 * JSON never supplies these, and callers set them after parsing. Prices stay strings as received,
 * while counts and status codes are ints. The lowStock field and its getter together fold "no
 * value" and zero into the single value -1.
 */
package com.pelvolin.aftersales.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class JPShoppingBagGoods implements Serializable {
	private static final long serialVersionUID = 1L;

	private String goods_id;	// 作为商品ID
	private String av_zid;		// 主属性选项id
	private String av_fid; 		// 附属性选项id
	private String sku_id;		// 作为商品ID
	private String title;		// 商品标题
	private String av_zvalue; 	// 主属性名称
	private String av_fvalue; 	// 附属性名称
	private String oprice;		// 商品售价
	private String cprice;		// 商品原价
	private int num;			// 商品数量
	private int isSupport7DayRefund; // 是否支持七天无理由退货退款 1:有七天无理由退货退款 0：无七天无理由退货退款
	private String applyNumTips;	// 商品是否限额提示语
	private String images;		// 商品缩略图
	private int goods_status; 		// 商品状态： 正常：1，加入购物车的时候已下架为0，运营放的已售罄为非0
	private int is_able_add; 		// 是否可以再次加入购物车 1可以 0不可以
	private String status_text; 	// 商品状态描述 已下架 已售罄 已降价 / 有货
	/**
	 * Starts at -1 so an object built without JSON reports no stock figure; the JSON constructor
	 * always overwrites it.
	 */
	private int lowStock = -1; 		// 等于0就不显示库存
	
	
	
	/**
	 * Maps 0 to -1. Callers therefore see -1 both for a default object and for a JSON lowStock
	 * that is 0 or missing, since optInt gives 0. Any other value, e.g. 5, passes through
	 * unchanged.
	 */
	public int getLowStock() {
		return lowStock == 0 ? -1 : lowStock;
	}

	public String getStatus_text() {
		return status_text;
	}

	// 自定义标识，是否为历史宝贝
	private boolean isHistory;
	/**
	 * Like the other position and activity flags below, no JSON key feeds this; it stays false
	 * until a caller sets it.
	 */
	private boolean isFirst;

	// 标识历史再次添加的宝贝，就只显示在 “全部宝贝” 中所有失效的第一个宝贝上面
	private boolean isHistoryFirst;
	private boolean isLast;
	
	// 格式化购物车的时候，给活动的宝贝打上这个标志
	private boolean isActivityGoods;
	// 如果是活动中的宝贝，需要知道当前宝贝是活动中宝贝的位置
	private int activity_position;
	// 如果是活动中的宝贝，需要知道当前宝贝是否是活动中宝贝的最后一个
	private boolean isAcitivityLast;

	public JPShoppingBagGoods() {
		super();
	}

	/**
	 * Missing keys come back as empty strings from optString and 0 from optInt, so an absent num
	 * or is_able_add reads as 0. A null obj leaves the strings null and lowStock at -1.
	 */
	public JPShoppingBagGoods(JSONObject obj) {
		if (obj == null) {
			return;
		}
		goods_id = obj.optString("goods_id");
		av_zid = obj.optString("av_zid");
		av_fid = obj.optString("av_fid");
		sku_id = obj.optString("sku_id");
		title = obj.optString("title");
		av_zvalue = obj.optString("av_zvalue");
		av_fvalue = obj.optString("av_fvalue");
		oprice = obj.optString("oprice");
		cprice = obj.optString("cprice");
		num = obj.optInt("num");
		isSupport7DayRefund = obj.optInt("isSupport7DayRefund");
		applyNumTips = obj.optString("applyNumTips");
		images = obj.optString("images");
		// The server key is status, not goods_status.
		goods_status = obj.optInt("status");
		is_able_add = obj.optInt("is_able_add");
		status_text = obj.optString("status_text");
		lowStock = obj.optInt("lowStock"); // 等于0就不显示库存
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

	/**
	 * The JSON constructor never touches these flags, so each starts false or 0 and these
	 * accessors only return what callers stored.
	 */
	public boolean isHistory() {
		return isHistory;
	}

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

	public void setActivityGoods(boolean isActivityGoods) {
		this.isActivityGoods = isActivityGoods;
	}

	public String getApplyNumTips() {
		return applyNumTips;
	}

	public void setApplyNumTips(String applyNumTips) {
		this.applyNumTips = applyNumTips;
	}

	/**
	 * An absent key reads as 0, the same value as "no seven-day refund".
	 */
	public int getIsSupport7DayRefund() {
		return isSupport7DayRefund;
	}

	public void setIsSupport7DayRefund(int isSupport7DayRefund) {
		this.isSupport7DayRefund = isSupport7DayRefund;
	}
}
