package com.pelvolin.sell.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A stock reminder for goods the user asked to be told about: what to show and the two button
 * texts.
 */
public class RemindPushBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String goods_id;
	private String sku_id;
	private String image;
	private String title;
	private String remind_text;
	private String cancel_text;
	private String buy_text;

	public RemindPushBean(JSONObject json) {
		if (json == null) {
			return;
		}
		goods_id = json.optString("goods_id");
		sku_id = json.optString("sku_id");
		image = json.optString("image");
		title = json.optString("title");
		remind_text = json.optString("remind_text");
		cancel_text = json.optString("cancel_text");
		buy_text = json.optString("buy_text");
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getSku_id() {
		return sku_id;
	}

	public String getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}

	public String getRemind_text() {
		return remind_text;
	}

	public String getCancel_text() {
		return cancel_text;
	}

	public String getBuy_text() {
		return buy_text;
	}
}
