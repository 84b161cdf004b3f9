/*
 * Handles the remind-delivery reply. The content layer is restored first; if the HTTP helper
 * returns true, nothing else happens. Otherwise code 1000 opens the order detail for the reminded
 * order, and the server message is toasted for every code.
 */
package com.pelvolin.ui.order.manager;
import com.pelvolin.sell.order.manager.OrderDetailActivityPresenter;

import com.pelvolin.bean.MapBean;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.common.util.rxviewhelper.HandlerNetBackInfoHelper;
import com.pelvolin.ui.order.bean.NewOrderItemBean;
import com.pelvolin.util.JPUtils;

import rx.functions.Action1;

class OrderListRemindDeliveryResultAction implements Action1<MapBean> {

    final OrderListActivityPresenter presenter;
    final NewOrderItemBean item;

    OrderListRemindDeliveryResultAction(OrderListActivityPresenter presenter, NewOrderItemBean item) {
        this.presenter = presenter;
        this.item = item;
    }

    @Override
    public void call(MapBean bean) {
        presenter.mView.setNowContentViewLayer(IContentLayout.LAYER_CONTENT);
        if (HandlerNetBackInfoHelper.handleHttpCodeShowToast(presenter.mView.getDependType(), "数据获取错误，稍后再试吧", bean.getHttpCode())) {

        } else {
            if ("1000".equals(bean.getCode())) {
                //跳到订单详情页
                OrderDetailActivityPresenter.startJPOrderDetailAct(presenter.mView.getDependType(), item.getInfo().getOrder_no(), "");
            }
            JPUtils.getInstance().showShort(bean.getMsg());
        }
    }
}
