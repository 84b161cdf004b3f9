/*
 * On the CREATE event only, runs init with the stored intent, registers the refresh listener and
 * loads page 1. This order is needed because doLoadData reads the type that init sets.
 */
package com.pelvolin.ui.order.manager;

import com.pelvolin.util.RxLifecycleHelper.ActivityEvent;

import rx.functions.Action1;

class OrderListLifecycleCreateAction implements Action1<ActivityEvent> {

    final OrderListActivityPresenter presenter;

    OrderListLifecycleCreateAction(OrderListActivityPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(ActivityEvent event) {
        if (event.equals(ActivityEvent.CREATE)) {
            presenter.init(presenter.mIntent);
            presenter.initRefreshListener();
            presenter.doLoadData(1,true);
        }
    }

}
