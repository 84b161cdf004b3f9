/*
 * Parses a JSON response into a list of balance ledger entries, one per element of the "data"
 * array. BalanceDetailBean owns the list and builds a nested BalanceItemBean for each element.
 * Each item copies ten string fields out of its JSON object. Null input, a missing array or
 * malformed elements all give empty results instead of exceptions.
 */
package com.pelvolin.ui.moneybag.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BalanceDetailBean {

	private List<BalanceItemBean> list ;

	/**
	 * A null argument is treated as an empty object, so the result is an empty but non-null list.
	 */
	public BalanceDetailBean(JSONObject data) {
		if (data == null) {
			data = new JSONObject();
		}
		list = new ArrayList<>();
		// optJSONArray returns null when "data" is absent or is not an array; that case also
		// leaves the list empty.
		JSONArray array = data.optJSONArray("data");
		if (array != null){
			for(int i=0;i<array.length();i++){
				// optJSONObject yields null for a non-object element, and the item constructor
				// turns that into an empty object. For example, {"data":[{"amount":"5"},3]}
				// produces two items, and every field of the second is "".
				BalanceItemBean itemBean = new BalanceItemBean(array.optJSONObject(i));
				list.add(itemBean);
			}
		}
	}

	public List<BalanceItemBean> getList() {
		return list;
	}

	/**
	 * Replaces the list reference outright; nothing is copied or checked, so a null here makes
	 * getList return null.
	 */
	public void setList(List<BalanceItemBean> list) {
		this.list = list;
	}

	public static class BalanceItemBean{

		private String trade_no ;
		private String merch_trade_no ;
		private String trade_type ;
		private String direction ; //交易方向 0 支出（减少） 1 收入（增加）
		private String amount ;
		private String add_time ;
		private String balance ;
		private String trade_msg ;
		private String paysign ;
		private String valid_check ;//是否有效 0无效 1有效

		/**
		 * optString returns "" for a missing key, so an item built from JSON never holds null
		 * fields unless a setter later stores one.
		 */
		public BalanceItemBean(JSONObject json) {
			if (json == null) {
				json = new JSONObject();
			}
			setTrade_no(json.optString("trade_no"));
			setMerch_trade_no(json.optString("merch_trade_no"));
			setTrade_type(json.optString("trade_type"));
			setDirection(json.optString("direction"));
			setAmount(json.optString("amount"));
			setAdd_time(json.optString("add_time"));
			setBalance(json.optString("balance"));
			setTrade_msg(json.optString("trade_msg"));
			setPaysign(json.optString("paysign"));
			setValid_check(json.optString("valid_check"));
		}

		public String getPaysign() {
			return paysign;
		}

		public void setPaysign(String paysign) {
			this.paysign = paysign;
		}

		public String getValid_check() {
			return valid_check;
		}

		public void setValid_check(String valid_check) {
			this.valid_check = valid_check;
		}

		public String getTrade_no() {
			return trade_no;
		}

		public void setTrade_no(String trade_no) {
			this.trade_no = trade_no;
		}

		public String getMerch_trade_no() {
			return merch_trade_no;
		}

		public void setMerch_trade_no(String merch_trade_no) {
			this.merch_trade_no = merch_trade_no;
		}

		public String getTrade_type() {
			return trade_type;
		}

		public void setTrade_type(String trade_type) {
			this.trade_type = trade_type;
		}

		public String getDirection() {
			return direction;
		}

		public void setDirection(String direction) {
			this.direction = direction;
		}

		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public String getAdd_time() {
			return add_time;
		}

		public void setAdd_time(String add_time) {
			this.add_time = add_time;
		}

		public String getBalance() {
			return balance;
		}

		public void setBalance(String balance) {
			this.balance = balance;
		}

		public String getTrade_msg() {
			return trade_msg;
		}

		public void setTrade_msg(String trade_msg) {
			this.trade_msg = trade_msg;
		}

	}


}
