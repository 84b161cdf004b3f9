/*
 * Every Boolean posted on the refresh bus, true or false alike, reloads page 1 with the loading
 * layer.
 */
package com.pelvolin.ui.order.manager;

import rx.functions.Action1;

class OrderListRefreshEventAction implements Action1<Boolean> {

    final OrderListActivityPresenter presenter;

    OrderListRefreshEventAction(OrderListActivityPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(Boolean value) {
        presenter.doLoadData(1,true);
    }

}
