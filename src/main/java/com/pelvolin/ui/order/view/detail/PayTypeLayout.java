package com.pelvolin.ui.order.view.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pelvolin.sell.order.manager.OrderDetailActivityPresenter;
import com.pelvolin.sell.view.PayListChoiceView;
import com.pelvolin.ui.order.bean.NewOrderDetailBean;
import com.pelvolin.ui.orderpay.bean.MethodBean;

/**
 * The payment methods of an unpaid order in its detail; picking one tells the presenter.
 */
public class PayTypeLayout extends FrameLayout implements PayListChoiceView.OnChoiceChangeListener {

    private PayListChoiceView mPayListChoiceView;
    private OrderDetailActivityPresenter mPresenter;

    public PayTypeLayout(Context context) {
        super(context);
        init();
    }

    public PayTypeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPayListChoiceView = new PayListChoiceView(getContext());
        mPayListChoiceView.setOnChangeListener(this);
        addView(mPayListChoiceView);
    }

    public void setData(NewOrderDetailBean bean, OrderDetailActivityPresenter presenter) {
        mPresenter = presenter;
        if (!"1".equals(bean.getStatus().get("code")) || bean.getPay_list().isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // The order's pay type is picked, or the first method when the order names none of them.
        String payType = bean.getPay_list().get(0).getType();
        for (MethodBean method : bean.getPay_list()) {
            if (method.getType().equals(bean.getPay_type())) {
                payType = method.getType();
            }
        }
        presenter.setPayType(payType);
        mPayListChoiceView.setData(bean.getPay_list(), payType);
    }

    @Override
    public void changePayType(String payType, boolean isShowDiscount) {
        mPresenter.changePayType(payType, isShowDiscount);
    }
}
