/*
 * Carries the texts and click handlers for a dialog; the constructors fill in the texts, and the
 * listeners are attached later through the setters.
 */
package com.pelvolin.aftersales.bean;

import android.view.View;

public class AftersalesDialogBean {

	private String title;//对话框标题
	private String msg;//对话框消息
	private String PosBtnTitle;//确定按钮文字
	private String NegBtnTitle;//取消按钮文字
	private View.OnClickListener posBtnClick,negBtnClick;//事件
	
	public AftersalesDialogBean(String title, String msg, String posBtnTitle,
			String NegBtnTitle) {
		super();
		this.title = title;
		this.msg = msg;
		PosBtnTitle = posBtnTitle;
		this.NegBtnTitle = NegBtnTitle;
	}
	
	/**
	 * Leaves title null, so code that shows this dialog must cope with a missing title.
	 */
	public AftersalesDialogBean(String msg, String posBtnTitle,
			String NegBtnTitle) {
		super();
		this.msg = msg;
		PosBtnTitle = posBtnTitle;
		this.NegBtnTitle = NegBtnTitle;
	}
	
	/**
	 * Only the message and positive button text are set; the title and negative button text stay
	 * null.
	 */
	public AftersalesDialogBean(String msg, String posBtnTitle) {
		super();
		this.msg = msg;
		PosBtnTitle = posBtnTitle;
	}
	
	public String getTitle() {
		return title;
	}
	public String getPosBtnTitle() {
		return PosBtnTitle;
	}
	public String getNegBtnTitle() {
		return NegBtnTitle;
	}
	public View.OnClickListener getPosBtnClick() {
		return posBtnClick;
	}
	public View.OnClickListener getNegBtnClick() {
		return negBtnClick;
	}
	public String getMsg() {
		return msg;
	}
	/**
	 * No constructor assigns a listener, so getPosBtnClick and getNegBtnClick return null until
	 * these setters are called.
	 */
	public void setPosBtnClick(View.OnClickListener posBtnClick) {
		this.posBtnClick = posBtnClick;
	}
	public void setNegBtnClick(View.OnClickListener negBtnClick) {
		this.negBtnClick = negBtnClick;
	}
}
