package com.pelvolin.ui.order.view.detail;

import android.content.Context;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.order.bean.NewOrderDetailBean;
import com.pelvolin.util.Utils;

/**
 * One line of a virtual order's data in its detail, e.g. "充值号码: 13800000000".
 */
public class VirtualProductItemView extends TextView {

    public VirtualProductItemView(Context context) {
        super(context);
        int padding = Utils.getInstance().dip2px(context, 12);
        setPadding(padding, padding / 2, padding, padding / 2);
        setTextSize(14);
        setTextColor(getResources().getColor(R.color.common_grey_4a));
    }

    public void setData(NewOrderDetailBean.VirtualProductInfo info) {
        setText(info.name + ": " + info.value);
    }
}
