package com.pelvolin.aftersales.apply.gui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.pelvolin.aftersales.tools.ContactTools;

/**
 * 联系客服列表的点击: 关掉对话框, 按所选的入口联系客服
 */
public class ContactItemClickListener implements AdapterView.OnItemClickListener {

    private Dialog dialog;
    private Context mContext;
    private String customerServiceUrl;

    public ContactItemClickListener(Dialog dialog, Context mContext, String customerServiceUrl) {
        this.dialog = dialog;
        this.mContext = mContext;
        this.customerServiceUrl = customerServiceUrl;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        dialog.dismiss();
        ContactTools.goContact(mContext, (String) adapterView.getItemAtPosition(position), customerServiceUrl);
    }
}
