/*
 * A list row with a title and a check box inflated into this frame. Its Checkable methods delegate
 * to the check box, so callers can treat the whole row as checkable.
 */
package com.pelvolin.sell.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;

public class SellCompanyItemView extends FrameLayout implements Checkable {


    /**
     * Public so callers can reach the inflated views directly. init assigns both.
     */
    public TextView tv_company_title;
    public CheckBox ck_company_select;

    public SellCompanyItemView(Context context) {
        super(context);
        init();
    }

    public SellCompanyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SellCompanyItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        View.inflate(getContext(), R.layout.sell_new_order_confirm_company_item, this);

        tv_company_title = (TextView) findViewById(R.id.tv_company_title);
        ck_company_select = (CheckBox) findViewById(R.id.ck_company_select);


    }


    public void setText(String content) {
        tv_company_title.setText(content);
    }

    /**
     * The checked state lives only in the check box, and the frame keeps no copy of it.
     */
    public void setChecked(boolean checked) {
        ck_company_select.setChecked(checked);
    }

    public boolean isChecked() {
        return ck_company_select.isChecked();
    }

    public void toggle() {
        ck_company_select.toggle();
    }


}
