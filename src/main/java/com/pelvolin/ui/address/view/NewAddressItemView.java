package com.pelvolin.ui.address.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.bean.JPDeliverInfo;
import com.pelvolin.ui.R;

/**
 * One address of the address list: receiver, phone, the address, and its buttons (make default,
 * edit, delete), each carrying the address under the address_main_layout tag.
 */
public class NewAddressItemView extends LinearLayout {
    private final TextView nameView;
    private final TextView mobileView;
    private final TextView addressView;
    private final TextView defaultBtn;
    private final View editBtn;
    private final View deleteBtn;

    public NewAddressItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.new_address_item, this, true);
        nameView = (TextView) findViewById(R.id.address_name);
        mobileView = (TextView) findViewById(R.id.address_tel);
        addressView = (TextView) findViewById(R.id.address_detail);
        defaultBtn = (TextView) findViewById(R.id.address_default_btn);
        editBtn = findViewById(R.id.address_edit_btn);
        deleteBtn = findViewById(R.id.address_delete_btn);
    }

    public void setClick(OnClickListener click) {
        defaultBtn.setOnClickListener(click);
        editBtn.setOnClickListener(click);
        deleteBtn.setOnClickListener(click);
    }

    public void setData(JPDeliverInfo info) {
        nameView.setText(info.getUsername());
        mobileView.setText(info.getMobile());
        addressView.setText(info.getProvince() + info.getCity() + info.getTown() + info.getAddr());
        defaultBtn.setSelected("1".equals(info.getSelect()));
        defaultBtn.setText("1".equals(info.getSelect()) ? "默认地址" : "设为默认");
        defaultBtn.setTag(R.id.address_main_layout, info);
        editBtn.setTag(R.id.address_main_layout, info);
        deleteBtn.setTag(R.id.address_main_layout, info);
    }
}
