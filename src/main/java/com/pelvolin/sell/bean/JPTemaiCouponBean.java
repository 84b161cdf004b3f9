/*
 * Parses one coupon or promotion entry from JSON into public fields. The constructor reads the
 * scalar fields and collects the desc of each list element. It builds info as CouponGoodsBean or
 * CouponQuanBean objects chosen by coupon_type, and reads an optional icon style.
 */
package com.pelvolin.sell.bean;
import com.pelvolin.ui.goodsdetail.bean.CouponGoodsBean;
import com.pelvolin.ui.goodsdetail.bean.CouponQuanBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JPTemaiCouponBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * COUPON_TYPE_QUAN and TYPE_GIFT share 3, and MANJIAN_TYPE and TYPE_CUT share 4, so compare
	 * each constant only against the field it belongs to; the constructor compares coupon_type
	 * with the COUPON_TYPE values.
	 */
	public static final int COUPON_TYPE_GOODS = 1;
	public static final int COUPON_TYPE_QUANB = 2;
	public static final int COUPON_TYPE_QUAN = 3;
	
	//满减券
	public static final int MANJIAN_TYPE = 4;
	
	// 商品券
	public static final int TYPE_CUT = 4;
	public static final int TYPE_GIFT = 3;
	
	// 满折
	public static final int MANJIAN_ZHE_TYPE = 6;
	// 满减
	public static final int MANJIAN_JIAN_TYPE = 7;
	// 满赠
	public static final int MANZENG_TYPE = 8;
	// 一口价
	public static final int YIKOUJIA_TYPE = 10;
	
	// 类型
	public int type;
	// 标题
	public String title;
	
	public String url;
	//券类型
	public int coupon_type;
	
	public String content;
	//券id
	public int coupon_id;
	
	public String desc;
	
	// List 商品券名称
	public List<String> list;
	
	public IconStyle icon;
	
	// 类型为商品券时，对应的List
	public List info;
	
	// 跳转地址
	public String jump_url;
	
	// 图标样式
	public static class IconStyle implements Serializable {
		public String text;
		public String text_color;
		public String bg_color;
		public String border_color;
	}
	
	/**
	 * The argument must be non-null, because the first optInt call would throw
	 * NullPointerException.
	 */
	public JPTemaiCouponBean(JSONObject jsonObject) {
		
		type = jsonObject.optInt("type");
		
		title = jsonObject.optString("title");
		
		url = jsonObject.optString("url");
		
		coupon_type = jsonObject.optInt("coupon_type");
		
		content = jsonObject.optString("content");
		
		coupon_id = jsonObject.optInt("coupon_id");
		
		desc = jsonObject.optString("desc");
		
		JSONArray array = jsonObject.optJSONArray("list");
		
		// list stays null when the array is missing or empty, and non-object elements are skipped.
		if (array != null && array.length() > 0) {
			
			list = new ArrayList<String>();
			
			JSONObject object;
			
			for (int i = 0; i < array.length(); i++) {
				
				object = array.optJSONObject(i);
				
				if (object != null) {
					list.add(object.optString("desc"));
				}
			}
		}
		
		JSONArray array2 = jsonObject.optJSONArray("info");
		
		if (array2 != null && array2.length() > 0) {
			
			info = new ArrayList();
			
			JSONObject object;
			
			for (int j = 0; j < array2.length(); j++) {
				object = array2.optJSONObject(j);
				
				if (object != null) {
					
					// Any other coupon_type adds nothing: type 4 with three info entries leaves
					// info as an empty, non-null list.
					if (coupon_type == COUPON_TYPE_GOODS) {
						
						CouponGoodsBean bean = new CouponGoodsBean();
						bean.setCoupon_id(object.optInt("coupon_id"));
						bean.setNum(object.optInt("num"));
						bean.setPrice(object.optString("price"));
						bean.setTitle(object.optString("title"));
						bean.setPic(object.optString("pic"));
						info.add(bean);
						
					} else if (coupon_type == COUPON_TYPE_QUAN || coupon_type == COUPON_TYPE_QUANB) {
						
						CouponQuanBean bean = new CouponQuanBean();
						bean.setConditions(object.optString("conditions"));
						bean.setCoupon_id(object.optInt("coupon_id"));
						bean.setExpire_time(object.optString("expire_time"));
						bean.setMoney(object.optString("money"));
						info.add(bean);
					}
				}
			}
		}
		
		try {
			JSONObject iconObj = jsonObject.optJSONObject("icon");
			
			if (iconObj != null) {
				
				icon = new IconStyle();
				
				// getString throws when a key is missing, but icon is already assigned by then;
				// with bg_color present and border_color absent, icon keeps bg_color and its other
				// three fields stay null.
				icon.bg_color = iconObj.getString("bg_color");
				
				icon.border_color = iconObj.getString("border_color");
				
				icon.text = iconObj.getString("text");
				
				icon.text_color = iconObj.getString("text_color");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This is read after the try block, so a failed icon still leaves jump_url set.
		jump_url = jsonObject.optString("jump_url");
	}
	
	public JPTemaiCouponBean() {
		
	}
}
