package com.pelvolin.ui.order.view.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvolin.sell.order.manager.OrderDetailActivityPresenter;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.bean.NewOrderDetailBean;

/**
 * The buttons under the order detail, chosen as on the order list rows: buy again, remind the
 * seller to send, pay (state 1), delivery and confirm receipt (state 4), or evaluate.
 */
public class OrderDetailBottomView extends FrameLayout implements View.OnClickListener {

    private static final String PAY = "去付款";
    private static final String EXPRESS = "查看物流";
    private static final String CONFIRM = "确认收货";
    private static final String REMIND = "提醒发货";
    private static final String REBUY = "再次购买";
    private static final String COMMENT = "去评价";

    private TextView leftBtn;
    private TextView rightBtn;
    private NewOrderDetailBean mBean;
    private OrderDetailActivityPresenter mPresenter;

    public OrderDetailBottomView(Context context) {
        super(context);
        init();
    }

    public OrderDetailBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addView(View.inflate(getContext(), R.layout.sell_order_list_item_bottm, null));
        findViewById(R.id.total).setVisibility(View.GONE);
        leftBtn = (TextView) findViewById(R.id.left_btn);
        rightBtn = (TextView) findViewById(R.id.right_btn);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
    }

    public void setData(NewOrderDetailBean bean, OrderDetailActivityPresenter presenter) {
        mBean = bean;
        mPresenter = presenter;
        String code = bean.getStatus().get("code");
        String left = null;
        String right = null;
        if (bean.getShow_re_buy() == 1) {
            right = REBUY;
        } else if (bean.getShow_remind_delivery() == 1) {
            right = REMIND;
        } else if ("1".equals(code)) {
            right = PAY;
        } else if ("4".equals(code)) {
            left = EXPRESS;
            right = CONFIRM;
        } else if (!TextUtils.isEmpty(bean.getOrder_comment().get("url"))) {
            right = bean.getOrder_comment().get("text");
        }
        setButton(leftBtn, left);
        setButton(rightBtn, right);
        setVisibility(right == null ? View.GONE : View.VISIBLE);
    }

    private void setButton(TextView button, String text) {
        button.setVisibility(text == null ? View.INVISIBLE : View.VISIBLE);
        button.setText(text);
    }

    /**
     * The pay button's text with the time left to pay.
     */
    public void setPayTime(String readyPayTime) {
        if (mBean != null && "1".equals(mBean.getStatus().get("code"))) {
            rightBtn.setText(readyPayTime);
        }
    }

    @Override
    public void onClick(View v) {
        String text = ((TextView) v).getText().toString();
        if (text.startsWith(PAY)) {
            mPresenter.clickGoPayButton(mBean);
        } else if (EXPRESS.equals(text)) {
            mPresenter.clickSearchDeliveryButton(mBean);
        } else if (CONFIRM.equals(text)) {
            mPresenter.clickConfirmDeliveryButton(mBean.getOrder_no());
        } else if (REMIND.equals(text)) {
            mPresenter.clickRemindDeliveryButton(mBean.getOrder_no(), mBean.getSeller_id());
        } else if (REBUY.equals(text)) {
            mPresenter.clickReAddShoppingBagButton(mBean);
        } else if (text.equals(mBean.getOrder_comment().get("text"))) {
            mPresenter.clickGoCommentButton(mBean);
        }
    }
}
