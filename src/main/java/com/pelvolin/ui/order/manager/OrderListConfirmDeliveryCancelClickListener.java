/*
 * Dismisses the confirm-receipt dialog when cancel is pressed and does nothing else; the presenter
 * reference it stores is not read.
 */
package com.pelvolin.ui.order.manager;

import android.content.DialogInterface;

class OrderListConfirmDeliveryCancelClickListener implements DialogInterface.OnClickListener {

    final OrderListActivityPresenter presenter;

    OrderListConfirmDeliveryCancelClickListener(OrderListActivityPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
