/*
 * Renders one delivery address row from an inflated layout. setItem fills in the name, the mobile
 * number (passed through Utils first), the joined area and street text, the default badge and the
 * selection mark. It then tags the row with the info object so a parent can find the row or read
 * it back on a tap. Only the edit icon gets a listener here, and its click opens the address
 * activity for the stored info, so setItem must run before that click.
 */
package com.pelvolin.sell.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.bean.JPDeliverInfo;
import com.pelvolin.ui.JPMallDeliverAddressActivity;
import com.pelvolin.ui.R;
import com.pelvolin.util.Utils;

public class AddressItemView extends FrameLayout implements View.OnClickListener {

    private TextView nameView;
    private TextView telView;
    private TextView areaView;
    private TextView director;
    private ImageView editImage;
    private ImageView selectImage;
    private String currentinfo;

    public AddressItemView(Context context) {
        super(context);
        init();
    }

    public AddressItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AddressItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private LinearLayout editAddress;
    private TextView defaultView;

    public void init() {
        // With a null root the inflated layout's own layout_* attributes are dropped, and addView
        // gives it default FrameLayout params.
        addView(View.inflate(getContext(), R.layout.address_item_layout, null));
        selectImage = (ImageView) findViewById(R.id.address_select);
        editAddress = (LinearLayout) findViewById(R.id.address_edit_ll);
        editImage = (ImageView) findViewById(R.id.address_edit);
        nameView = (TextView) findViewById(R.id.address_name);
        telView = (TextView) findViewById(R.id.address_tel);
        areaView = (TextView) findViewById(R.id.address_detail);
        director=(TextView) findViewById(R.id.director);
        defaultView = (TextView) findViewById(R.id.address_default);
    }

    /**
     * currentinfo is an address id that decides the check mark; when it is null the row's own
     * select flag decides instead.
     */
    public void setItem(JPDeliverInfo info, String currentinfo) {
        this.currentinfo = currentinfo;
        this.info = info;
        editAddress.setVisibility(View.VISIBLE);
        nameView.setText(info.getUsername());
        telView.setText(Utils.getInstance().convertHiddenText(info.getMobile()));
        // Non-empty parts are joined with no separator and null or empty parts are skipped. For
        // example, province "A", empty city, town "C" and addr "D" give "ACD" before toDBC.
        String address_area = "";
        String address_detail = "";
        if (!TextUtils.isEmpty(info.getProvince())) {
            address_area = address_area + info.getProvince();
        }
        if (!TextUtils.isEmpty(info.getCity())) {
            address_area = address_area + info.getCity();
        }
        if (!TextUtils.isEmpty(info.getTown())) {
            address_area = address_area + info.getTown();
        }
        if (!TextUtils.isEmpty(info.getAddr())) {
            address_detail = address_detail + info.getAddr();
        }
        areaView.setText(Utils.getInstance().toDBC(address_area + address_detail));
        // Only a select value of exactly "1" shows the default label; any other value, null
        // included, hides it.
        if ("1".equals(info.getSelect())) {
            defaultView.setVisibility(View.VISIBLE);
        } else {
            defaultView.setVisibility(View.GONE);
        }

        if (currentinfo != null) {
            // A null id never equals currentinfo, so such a row gets the unselected icon.
            if (currentinfo.equals(info.getId())) {
                selectImage.setImageResource(R.drawable.ic_commom_select_press);
            } else {
                selectImage.setImageResource(R.drawable.ic_commom_select_nor);
            }
        } else {
            if ("1".equals(info.getSelect())) {
                selectImage.setImageResource(R.drawable.ic_commom_select_press);
            } else {
                selectImage.setImageResource(R.drawable.ic_commom_select_nor);
            }
        }

        // The tag is the same info object, and AddressListView reads it with getTag and
        // findViewWithTag to move the check mark.
        setTag(info);
        editImage.setOnClickListener(this);

    }

    private JPDeliverInfo info;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.address_edit) {
            // The view's context is cast to Activity, so a row built with any other Context throws
            // ClassCastException on this click.
            JPMallDeliverAddressActivity.startDeliverAddressAct((Activity) getContext(), 0, true, info, 0, -1);
        }
    }
}
