package com.pelvolin.sell.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One activity group of the shopping bag: the activity's header texts and the cart goods under it.
 */
public class ActivityGoods implements Serializable {

	private static final long serialVersionUID = 1L;

	private int activity_id;
	private String activity_tag;
	private String activity_url;
	private String activity_line1;
	private String activity_line2;
	private int activity_title_position;
	private List<JPShoppingBagGoods> cart_goods = new ArrayList<>();

	/**
	 * @param position index of this group in the bag
	 * @param isLast   whether this is the bag's last group
	 */
	public ActivityGoods(JSONObject json, int position, boolean isLast) {
		if (json == null) {
			return;
		}
		activity_id = json.optInt("activity_id");
		activity_tag = json.optString("activity_tag");
		activity_url = json.optString("activity_url");
		activity_line1 = json.optString("activity_line1");
		activity_line2 = json.optString("activity_line2");
		activity_title_position = json.optInt("activity_title_position");
		JSONArray array = json.optJSONArray("cart_goods");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JPShoppingBagGoods goods = new JPShoppingBagGoods(array.optJSONObject(i));
				goods.setActivity_position(position);
				goods.setActivityGoods(activity_id != 0);
				goods.setFirst(i == 0);
				goods.setLast(i == array.length() - 1);
				goods.setAcitivityLast(isLast && i == array.length() - 1);
				cart_goods.add(goods);
			}
		}
	}

	public int getActivity_id() {
		return activity_id;
	}

	public String getActivity_tag() {
		return activity_tag;
	}

	public String getActivity_url() {
		return activity_url;
	}

	public String getActivity_line1() {
		return activity_line1;
	}

	public String getActivity_line2() {
		return activity_line2;
	}

	public int getActivity_title_position() {
		return activity_title_position;
	}

	public List<JPShoppingBagGoods> getCart_goods() {
		return cart_goods;
	}
}
