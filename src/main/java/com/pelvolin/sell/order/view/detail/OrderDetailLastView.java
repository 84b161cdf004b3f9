/*
 * Shows the price summary and order metadata at the foot of an order detail, and handles its three
 * buttons. init inflates the layout once, caches the text views and registers this view as the
 * click listener for the problem, customer-service and copy buttons. setData stores the bean and
 * presenter and fills the text. It must run before any click, because onClick reads only those two
 * stored fields. Problem and customer-service clicks go to the presenter, while the copy action is
 * handled here.
 */
package com.pelvolin.sell.order.view.detail;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.sell.bean.JPOrdersDetailBean;
import com.pelvolin.sell.order.manager.OrderDetailActivityPresenter;
import com.pelvolin.ui.R;
import com.pelvolin.util.Utils;

public class OrderDetailLastView extends FrameLayout implements View.OnClickListener {
    private TextView goods_total_price;
    private TextView total_postage_price;
    private TextView preferential;
    private TextView coupon_amount;
    private TextView orderconfirm_realprice;

    private TextView create_time;
    private TextView pay_type_name;
    private TextView order_no;
    private TextView copyButton;
    private TextView sell_order_detail_ll_problem;
    private TextView customerServiceBtn;

    private OrderDetailActivityPresenter activityPresenter;
    /**
     * Kept from the last setData call so that onClick can hand it to the presenter or read the
     * order number from it.
     */
    private JPOrdersDetailBean detailBean;

    public OrderDetailLastView(Context context) {
        super(context);
        init();
    }

    public OrderDetailLastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderDetailLastView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addView(View.inflate(getContext(), R.layout.sell_order_detail_laster_info, null));
        goods_total_price = (TextView) findViewById(R.id.goods_total_price);
        total_postage_price = (TextView) findViewById(R.id.total_postage_price);
        preferential = (TextView) findViewById(R.id.preferential);
        coupon_amount = (TextView) findViewById(R.id.coupon_amount);

        orderconfirm_realprice = (TextView) findViewById(R.id.orderconfirm_realprice);

        create_time = (TextView) findViewById(R.id.create_time);
        pay_type_name = (TextView) findViewById(R.id.pay_type_name);
        order_no = (TextView) findViewById(R.id.order_no);
        copyButton = (TextView) findViewById(R.id.copyButton);
        customerServiceBtn = (TextView) findViewById(R.id.customer_service_btn);
        sell_order_detail_ll_problem = (TextView) findViewById(R.id.sell_order_detail_ll_problem);
        sell_order_detail_ll_problem.setOnClickListener(OrderDetailLastView.this);
        customerServiceBtn.setOnClickListener(OrderDetailLastView.this);
        copyButton.setOnClickListener(OrderDetailLastView.this);
    }

    public void setData(JPOrdersDetailBean bean, OrderDetailActivityPresenter activityPresenter) {
        this.activityPresenter = activityPresenter;
        detailBean = bean;

        // Values are concatenated exactly as the bean returns them, with no formatting. For
        // example, a reduce amount of 5 is shown as "-¥5", and a pay amount of 12.5 as "¥12.5".
        goods_total_price.setText("¥" + bean.getOrder_amount());
        preferential.setText("-¥" + bean.getReduce_amount());
        coupon_amount.setText("-¥" + bean.getCoupon_amount());
        orderconfirm_realprice.setText("¥" + bean.getPay_amount());
        total_postage_price.setText("¥" + bean.getPostage());

        // Each metadata line is a fixed label, two spaces, then the raw value.
        create_time.setText("下单时间:  " + bean.getCreate_time());
        pay_type_name.setText("支付方式:  " + bean.getPay_type_name());
        order_no.setText("订单编号:  " + bean.getOrder_no());

        // A null or empty customer-service entry hides the button, its container and the divider
        // above it. Any other value shows all three and sets a fixed button label. Both branches
        // set visibility explicitly, so reusing the view for another order restores the right
        // state.
        if (TextUtils.isEmpty(bean.getCustomerServiceEnty())) {
            customerServiceBtn.setVisibility(GONE);
            findViewById(R.id.customer_service_ly).setVisibility(GONE);
            findViewById(R.id.spaceLineView).setVisibility(GONE);
        } else {
            customerServiceBtn.setVisibility(VISIBLE);
            customerServiceBtn.setText("联系卷皮客服");
            findViewById(R.id.customer_service_ly).setVisibility(VISIBLE);
            findViewById(R.id.spaceLineView).setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // One listener serves all three buttons, so the clicked view's id decides the action.
        if (view.getId() == R.id.sell_order_detail_ll_problem) {
            activityPresenter.clickProblemButton(detailBean);
        } else if (view.getId() == R.id.customer_service_btn) {//在线客服btn
            activityPresenter.clickCustomServiceButton(detailBean);
        } else if (view.getId() == R.id.copyButton) { //订单copy
            // This uses the older android.text.ClipboardManager, whose setText puts the order
            // number on the clipboard as plain text. A short confirmation toast follows, shown
            // through the application context.
            ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(detailBean.getOrder_no());
            Utils.getInstance().showShort("复制成功", AppEngine.getApplication());
        }
    }
}
