/*
 * Static helpers that each inflate one of four prepared dialog layouts and copy the title, message
 * and button texts from an AftersalesDialogBean into it. They attach the bean's click listeners,
 * then wrap the view in a SellCustomerDialog, which is shown at once and returned. Each helper
 * returns null without showing anything when the context or the bean is null.
 */
package com.pelvolin.aftersales.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.bean.AftersalesDialogBean;

public class AftersalesDialog {
	
	/**
	 * Uses the title-plus-message layout with two buttons: the negative entry fills the left
	 * button and the positive entry fills the right one.
	 */
	public static Dialog getTitleMsgAlertDialog(Context mContext,
			AftersalesDialogBean db) {
		if (db == null || mContext == null)
			return null;
		SellCustomerDialog mDialog = null;
		LayoutInflater inflater = LayoutInflater.from(mContext);

		View v = inflater.inflate(R.layout.aftersales_title_msg_dialog, null);
		TextView titleTxt = (TextView) v.findViewById(R.id.dialog_title);
		TextView msgTxt = (TextView) v.findViewById(R.id.dialog_msg);
		TextView leftBtn = (TextView) v.findViewById(R.id.left_btn);
		TextView rightBtn = (TextView) v.findViewById(R.id.right_btn);
		
		// An empty or null bean field leaves the layout's own text in place. A button whose title
		// is empty also gets no listener from the bean.
		if (!TextUtils.isEmpty(db.getTitle())) {
			titleTxt.setText(db.getTitle());
		}
		if (!TextUtils.isEmpty(db.getMsg())) {
			msgTxt.setText(db.getMsg());
		}
		
		if (!TextUtils.isEmpty(db.getNegBtnTitle())) {
			leftBtn.setText(db.getNegBtnTitle());
			// The bean's listener is attached as is, and nothing here dismisses the dialog, so the
			// listener must do that if it is needed.
			leftBtn.setOnClickListener(db.getNegBtnClick());
		}
		
		if (!TextUtils.isEmpty(db.getPosBtnTitle())) {
			rightBtn.setText(db.getPosBtnTitle());
			rightBtn.setOnClickListener(db.getPosBtnClick());
		}
		
		SellCustomerDialog.Builder mBuilder = new SellCustomerDialog.Builder(mContext);
		mBuilder.setView(v);
		mBuilder.setDialogBean(db);
		mDialog = mBuilder.create();
		// show() is called here, so callers receive a dialog that is already showing.
		mDialog.show();
		return mDialog;
	}
	
	/**
	 * Same wiring as the title variant, but this layout has no title view.
	 */
	public static Dialog getMsgAlertDialog(Context mContext,
			AftersalesDialogBean db) {
		if (db == null || mContext == null)
			return null;
		SellCustomerDialog mDialog = null;
		LayoutInflater inflater = LayoutInflater.from(mContext);

		View v = inflater.inflate(R.layout.aftersales_msg_dialog, null);
		TextView msgTxt = (TextView) v.findViewById(R.id.dialog_msg);
		TextView leftBtn = (TextView) v.findViewById(R.id.left_btn);
		TextView rightBtn = (TextView) v.findViewById(R.id.right_btn);
		
		if (!TextUtils.isEmpty(db.getMsg())) {
			msgTxt.setText(db.getMsg());
		}
		
		if (!TextUtils.isEmpty(db.getNegBtnTitle())) {
			leftBtn.setText(db.getNegBtnTitle());
			leftBtn.setOnClickListener(db.getNegBtnClick());
		}
		
		if (!TextUtils.isEmpty(db.getPosBtnTitle())) {
			rightBtn.setText(db.getPosBtnTitle());
			rightBtn.setOnClickListener(db.getPosBtnClick());
		}
		
		SellCustomerDialog.Builder mBuilder = new SellCustomerDialog.Builder(mContext);
		mBuilder.setView(v);
		mBuilder.setDialogBean(db);
		mDialog = mBuilder.create();
		mDialog.show();
		return mDialog;
	}
	
	/**
	 * Single-button layout: the positive title and listener go onto the view with id left_btn.
	 */
	public static Dialog getMsgPosAlertDialog(Context mContext,
			AftersalesDialogBean db) {
		if (db == null || mContext == null)
			return null;
		SellCustomerDialog mDialog = null;
		LayoutInflater inflater = LayoutInflater.from(mContext);

		View v = inflater.inflate(R.layout.aftersales_msg_positive_dialog, null);
		TextView msgTxt = (TextView) v.findViewById(R.id.dialog_msg);
		TextView leftBtn = (TextView) v.findViewById(R.id.left_btn);
		
		if (!TextUtils.isEmpty(db.getMsg())) {
			msgTxt.setText(db.getMsg());
		}
		
		if (!TextUtils.isEmpty(db.getPosBtnTitle())) {
			leftBtn.setText(db.getPosBtnTitle());
			leftBtn.setOnClickListener(db.getPosBtnClick());
		}
		
		SellCustomerDialog.Builder mBuilder = new SellCustomerDialog.Builder(mContext);
		mBuilder.setView(v);
		mBuilder.setDialogBean(db);
		mDialog = mBuilder.create();
		mDialog.show();
		return mDialog;
	}
	
	/**
	 * Same wiring as getMsgPosAlertDialog, but it inflates the notice variant of the single-button
	 * layout.
	 */
	public static Dialog getMsgPosNoticeAlertDialog(Context mContext,
			AftersalesDialogBean db) {
		if (db == null || mContext == null)
			return null;
		SellCustomerDialog mDialog = null;
		LayoutInflater inflater = LayoutInflater.from(mContext);

		View v = inflater.inflate(R.layout.aftersales_msg_positive_notice_dialog, null);
		TextView msgTxt = (TextView) v.findViewById(R.id.dialog_msg);
		TextView leftBtn = (TextView) v.findViewById(R.id.left_btn);
		
		if (!TextUtils.isEmpty(db.getMsg())) {
			msgTxt.setText(db.getMsg());
		}
		
		if (!TextUtils.isEmpty(db.getPosBtnTitle())) {
			leftBtn.setText(db.getPosBtnTitle());
			leftBtn.setOnClickListener(db.getPosBtnClick());
		}
		
		SellCustomerDialog.Builder mBuilder = new SellCustomerDialog.Builder(mContext);
		mBuilder.setView(v);
		mBuilder.setDialogBean(db);
		mDialog = mBuilder.create();
		mDialog.show();
		return mDialog;
	}
}
