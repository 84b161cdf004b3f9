package com.pelvolin.ui.order.view.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvolin.sell.order.manager.OrderDetailActivityPresenter;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.bean.NewOrderDetailBean;

/**
 * The receiver of the order in its detail, with the button that changes the address while the
 * order allows it.
 */
public class OrderDetailAddressView extends FrameLayout implements View.OnClickListener {

    private TextView userTv;
    private TextView addressTv;
    private TextView modifyBtn;
    private OrderDetailActivityPresenter mPresenter;

    public OrderDetailAddressView(Context context) {
        super(context);
        init();
    }

    public OrderDetailAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addView(View.inflate(getContext(), R.layout.sell_order_detail_address, null));
        userTv = (TextView) findViewById(R.id.address_user);
        addressTv = (TextView) findViewById(R.id.address_text);
        modifyBtn = (TextView) findViewById(R.id.address_modify_btn);
        modifyBtn.setOnClickListener(this);
    }

    public void setData(NewOrderDetailBean bean, OrderDetailActivityPresenter presenter) {
        mPresenter = presenter;
        userTv.setText(bean.getContact().getUser() + "  " + bean.getContact().getMobile());
        addressTv.setText(bean.getContact().getAddress());
        modifyBtn.setVisibility(bean.getShowEditAddrBtn() == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        mPresenter.clickModifyAddressButton();
    }
}
