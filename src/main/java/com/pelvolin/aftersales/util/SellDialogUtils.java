/*
 * Builds after-sales dialogs. One is a contact list whose entries ContactTools filters against the
 * configured online-service URL and AftersalesDialogTools displays; the other is a two-button
 * AlertDialog. The shared instance holds no state.
 */
package com.pelvolin.aftersales.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.pelvolin.aftersales.tools.ContactTools;
import com.pelvolin.aftersales.tools.dialog.AftersalesDialogTools;

/**
 * 售后页的对话框: 联系客服的入口列表, 带两个按钮的提示框
 */
public class SellDialogUtils {

	private static SellDialogUtils instance;

	public static SellDialogUtils getInstance() {
		if (instance == null) {
			instance = new SellDialogUtils();
		}
		return instance;
	}

	/**
	 * 列出已配置的客服入口(电话、在线客服、网络电话)
	 */
	public Dialog showContactDialog(Context context) {
		// Default entries in this order: phone, online URL, IP phone.
		return showContactDialog(context, new String[] {ContactTools.SERVICE_ONLINE_PHONE,
				ContactTools.SERVICE_ONLINE_URL, ContactTools.SERVICE_IP_PHONE});
	}

	/**
	 * 列出给定入口中可用的那些; 一个都不可用时不显示
	 */
	public Dialog showContactDialog(Context context, String[] entrys) {
		String url = ConfigPrefs.getInstance(context).getServiceOnlineUrl();
		// The entries are joined with commas for filterContact, and its result is joined with
		// commas again to form the string passed to AftersalesDialogTools.
		String usable = TextUtils.join(",", ContactTools.filterContact(context, TextUtils.join(",", entrys), url));
		return AftersalesDialogTools.showContactDialog(context, usable, url);
	}

	/**
	 * title为空时不显示标题
	 */
	public Dialog showRefundDialog(Context context, String title, String msg,
			String posText, DialogInterface.OnClickListener posListener,
			String negText, DialogInterface.OnClickListener negListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(msg);
		builder.setPositiveButton(posText, posListener);
		builder.setNegativeButton(negText, negListener);
		// show() builds and displays the dialog, and returns it so the caller can dismiss it.
		return builder.show();
	}
}
