package com.pelvolin.ui.order.iView;

import android.app.Activity;

import com.base.ib.mvp.ViewContract;
import com.pelvolin.ui.order.bean.OrderRebuyBean;
import com.pelvolin.ui.order.manager.IOrderRebuyPresenter;

/**
 * The buy-again popup as its presenter drives it.
 */
public interface IOrderRebuyView extends ViewContract<IOrderRebuyPresenter> {

    void showData(OrderRebuyBean bean);

    Activity getView();

    void showLoadingView();

    void hidenLoadingView();
}
