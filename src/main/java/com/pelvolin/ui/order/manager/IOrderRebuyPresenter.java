package com.pelvolin.ui.order.manager;

import com.base.ib.mvp.BasePresenter;

/**
 * The buy-again popup's presenter: start() shows the popup's data, createOrder() buys again.
 */
public interface IOrderRebuyPresenter extends BasePresenter {

    void createOrder();
}
