/*
 * Handles the confirm-receipt reply. The content layer is restored first, so the loading layer
 * from doConfirmDelivery clears on every outcome. If the HTTP helper returns true, nothing else
 * happens. On code 1000, the evaluation form opens when the item has a jump URL, and page 1
 * reloads so the list shows the new status; any other code toasts the server message.
 */
package com.pelvolin.ui.order.manager;

import android.text.TextUtils;

import com.pelvolin.bean.MapBean;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.common.util.rxviewhelper.HandlerNetBackInfoHelper;
import com.pelvolin.ui.order.bean.NewOrderItemBean;
import com.pelvolin.ui.order.evaluate.gui.EvaluateApplyActivity;
import com.pelvolin.util.JPUtils;

import rx.functions.Action1;

class OrderListConfirmDeliveryResultAction implements Action1<MapBean> {

    final OrderListActivityPresenter presenter;
    final NewOrderItemBean item;

    OrderListConfirmDeliveryResultAction(OrderListActivityPresenter presenter, NewOrderItemBean item) {
        this.presenter = presenter;
        this.item = item;
    }

    @Override
    public void call(MapBean bean) {
        presenter.mView.setNowContentViewLayer(IContentLayout.LAYER_CONTENT);
        if (HandlerNetBackInfoHelper.handleHttpCodeShowToast(presenter.mView.getDependType(), "数据获取错误，稍后再试吧", bean.getHttpCode())) {
        } else {
            if ("1000".equals(bean.getCode())) {
                if (!TextUtils.isEmpty(item.getJumpUrl())) {
                    EvaluateApplyActivity.startStarAct(presenter.mView.getDependType(), item.getInfo().getOrder_no());
                }
                presenter.doLoadData(1,true);
            } else {
                JPUtils.getInstance().showShort(bean.getMsg());
            }
        }
    }
}
