/*
 * Chooses the result handler by the page captured when the request was made: 1 goes to
 * handlerResultFirstPage, and any other value goes to handlerResultNotFirstPage.
 */
package com.pelvolin.ui.order.manager;

import com.pelvolin.bean.MapBean;

import rx.functions.Action1;

class OrderListLoadDataResultAction implements Action1<MapBean> {


    final OrderListActivityPresenter presenter;
    final int page;

    OrderListLoadDataResultAction(OrderListActivityPresenter presenter, int page) {
        this.presenter = presenter;
        this.page = page;
    }

    @Override
    public void call(MapBean bean) {
        if (page == 1) {
            presenter.handlerResultFirstPage(bean);
        } else {
            presenter.handlerResultNotFirstPage(bean);
        }

    }

}
