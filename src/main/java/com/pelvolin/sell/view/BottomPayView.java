/*
 * Bottom pay bar showing the order's pay amount and its optional savings, with a go-pay button
 * that hands the stored order bean to the activity presenter. setData both shows or hides the bar
 * and stores the bean and presenter that the button click needs, so it must run before any click.
 */
package com.pelvolin.sell.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvolin.sell.bean.JPOrdersDetailBean;
import com.pelvolin.sell.order.manager.OrderDetailActivityPresenter;
import com.pelvolin.ui.R;

public class BottomPayView extends FrameLayout implements View.OnClickListener {

    private TextView jp_shoppingbag_totalPrice;
    public TextView mGoPayBtn;
    private JPOrdersDetailBean mBean;
    private OrderDetailActivityPresenter mActivityPresenter;
    private TextView savePrice;

    public BottomPayView(Context context) {
        super(context);
        init();
    }

    public BottomPayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomPayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addView(View.inflate(getContext(), R.layout.sell_bottom_pay_view, null));
        jp_shoppingbag_totalPrice = (TextView) findViewById(R.id.jp_shoppingbag_totalPrice);
        savePrice = (TextView) findViewById(R.id.savePrice);
        mGoPayBtn = (TextView) findViewById(R.id.jp_shoppingbag_bottom_gopay);
        // The whole view is the listener, and the only button that has it registered is the go-pay
        // one.
        mGoPayBtn.setOnClickListener(this);
    }

    /**
     * 设置支付栏数据
     *
     * @param bean
     */
    public void setData(JPOrdersDetailBean bean, OrderDetailActivityPresenter activityPresenter) {
        mBean = bean;
        mActivityPresenter = activityPresenter;
        // The bar is shown only when the status map's "code" is "1"; any other code hides it.
        // getStatus() must be non-null and contain "code", or this line throws.
        if (bean.getStatus().get("code").equals("1")) {
            setVisibility(View.VISIBLE);
            jp_shoppingbag_totalPrice.setText("¥" + bean.getPay_amount() + " ");
            String save_info = bean.getTotal_reduce_money();
            // The savings note is skipped for empty, "0" and "0.00". For example, "5.00" shows
            // "(已省¥5.00)".
            if (!TextUtils.isEmpty(save_info) && !save_info.equals("0") && !save_info.equals("0.00")) {
                savePrice.setText("(已省¥" + save_info + ")");
            }
        } else {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Uses the presenter stored by setData; a click before setData throws
        // NullPointerException.
        mActivityPresenter.clickGoPayButton(mBean);
    }
}
