/*
 * On RESUME, marks page_name as the current page. On PAUSE, marks it again, reports page time from
 * the activity's starttime and endtime, then clears it. Because page_name is set by setTitle
 * during init, the reported name follows the order type.
 */
package com.pelvolin.ui.order.manager;

import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.util.RxLifecycleHelper.ActivityEvent;

import rx.functions.Action1;

class OrderListLifecycleStatAction implements Action1<ActivityEvent> {

    final OrderListActivityPresenter presenter;

    OrderListLifecycleStatAction(OrderListActivityPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(ActivityEvent event) {
        if (event.equals(ActivityEvent.RESUME)) {
            JPStatistParams.getInstance().setPageInfo(true, presenter.page_name, "");
        } else if (event.equals(ActivityEvent.PAUSE)) {
            JPStatistParams.getInstance().setPageInfo(true, presenter.page_name, "");
            StatisticAgent.onPage(presenter.mView.getDependType().starttime, presenter.mView.getDependType().endtime);
            JPStatistParams.getInstance().setPageInfo(false, presenter.page_name, "");
        }
    }

}
