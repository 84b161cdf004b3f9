/*
 * Positive button of the confirm-receipt dialog built by clickConfirmDeliveryButton. It records a
 * statistics event with the order number, then calls doConfirmDelivery, which checks the order
 * number before sending the request.
 */
package com.pelvolin.ui.order.manager;

import android.content.DialogInterface;

import com.pelvolin.ui.order.bean.NewOrderItemBean;
import com.pelvolin.ui.statist.StatisticAgent;

class OrderListConfirmDeliveryClickListener implements DialogInterface.OnClickListener {
    final OrderListActivityPresenter presenter;
    final NewOrderItemBean item;

    OrderListConfirmDeliveryClickListener(OrderListActivityPresenter presenter, NewOrderItemBean item) {
        this.presenter = presenter;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        StatisticAgent.onEvent("click_temai_orderlist_receipt", item.getInfo().getOrder_no());
        presenter.doConfirmDelivery(item);
    }
}
