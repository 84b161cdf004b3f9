package com.pelvolin.sell.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The bag's state after an add, a count change or a delete: how many SKUs it holds and when it
 * times out, both times in server milliseconds.
 */
public class JPGoodsSkuIncrease implements Serializable {

	private static final long serialVersionUID = 1L;

	private int cart_sku;
	private long cart_time_out;
	private long server_current_time;

	public JPGoodsSkuIncrease() {
	}

	public JPGoodsSkuIncrease(JSONObject json) {
		if (json == null) {
			return;
		}
		cart_sku = json.optInt("cart_sku");
		cart_time_out = json.optLong("cart_time_out");
		server_current_time = json.optLong("server_current_time");
	}

	public int getCart_sku() {
		return cart_sku;
	}

	public void setCart_sku(int cart_sku) {
		this.cart_sku = cart_sku;
	}

	public long getCart_time_out() {
		return cart_time_out;
	}

	public void setCart_time_out(long cart_time_out) {
		this.cart_time_out = cart_time_out;
	}

	public long getServer_current_time() {
		return server_current_time;
	}

	public void setServer_current_time(long server_current_time) {
		this.server_current_time = server_current_time;
	}
}
