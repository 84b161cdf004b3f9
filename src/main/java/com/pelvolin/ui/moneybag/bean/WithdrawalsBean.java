/*
 * Holds one withdrawal record, copying eight string fields from a server JSON object in its
 * constructor. Getters and setters simply read and write those fields.
 */
package com.pelvolin.ui.moneybag.bean;

import org.json.JSONObject;

/**
 * 提现bean，基于服务器的数据结构
 */
public class WithdrawalsBean {

	private String trade_no; //提现编号
	private String withdraw_money; // 提现金额
	private String withdraw_time; // 提现时间
	private String withdraw_state; // 提现状态
	private String bankName; //银行名称
	private String bankAccount; //银行号
	private String bankUserName; //持卡人
	private String paysign;

	/**
	 * A null argument becomes an empty object, so every field is set to "". optString also turns
	 * non-string values into text; a numeric withdraw_money of 12.5 is stored as "12.5".
	 */
	public WithdrawalsBean(JSONObject data) {
		if (data == null){
			data = new JSONObject();
		}
		setTrade_no(data.optString("trade_no"));
		setWithdraw_money(data.optString("withdraw_money"));
		setWithdraw_time(data.optString("withdraw_time"));
		setWithdraw_state(data.optString("withdraw_state"));
		setBankName(data.optString("bankName"));
		setBankAccount(data.optString("bankAccount"));
		setBankUserName(data.optString("bankUserName"));
		setPaysign(data.optString("paysign"));
	}

	public String getPaysign() {
		return paysign;
	}

	public void setPaysign(String paysign) {
		this.paysign = paysign;
	}

	public String getTrade_no() {
		return trade_no;
	}

	public void setTrade_no(String trade_no) {
		this.trade_no = trade_no;
	}

	public String getWithdraw_money() {
		return withdraw_money;
	}

	public void setWithdraw_money(String withdraw_money) {
		this.withdraw_money = withdraw_money;
	}

	public String getWithdraw_time() {
		return withdraw_time;
	}

	public void setWithdraw_time(String withdraw_time) {
		this.withdraw_time = withdraw_time;
	}

	public String getWithdraw_state() {
		return withdraw_state;
	}

	public void setWithdraw_state(String withdraw_state) {
		this.withdraw_state = withdraw_state;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankAccount() {
		return bankAccount;
	}

	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}

	public String getBankUserName() {
		return bankUserName;
	}

	public void setBankUserName(String bankUserName) {
		this.bankUserName = bankUserName;
	}

}
