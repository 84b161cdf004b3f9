package com.pelvolin.ui.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.order.bean.NewOrderDetailBean;
import com.pelvolin.util.Utils;

/**
 * The tip bar above the orders and the order detail (e.g. until when after-sales may be asked).
 */
public class TipsView extends TextView {

    public TipsView(Context context) {
        super(context);
        init();
    }

    public TipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        int padding = Utils.getInstance().dip2px(getContext(), 12);
        setPadding(padding, padding / 2, padding, padding / 2);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextSize(12);
        setTextColor(getResources().getColor(R.color.common_app));
        setBackgroundColor(getResources().getColor(R.color.sell_tips_bg));
    }

    public void setData(String tips) {
        setText(tips);
    }

    public void setData(NewOrderDetailBean bean) {
        setText(bean.getTimeout_msg());
    }
}
