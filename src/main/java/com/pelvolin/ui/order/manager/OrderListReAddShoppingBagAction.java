/*
 * Handles the reorder reply. The content layer is restored first. If the HTTP helper does not
 * handle the code, the server message is always toasted. Codes 1000 and 2011 both mark the
 * shopping bag for refresh and close the order list screen.
 */
package com.pelvolin.ui.order.manager;

import com.pelvolin.bean.MapBean;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.common.util.rxviewhelper.HandlerNetBackInfoHelper;
import com.pelvolin.ui.shoppingcart.presenter.ShoppingBagPresenter;
import com.pelvolin.util.JPUtils;

import rx.functions.Action1;

class OrderListReAddShoppingBagAction implements Action1<MapBean> {

    final OrderListActivityPresenter presenter;

    OrderListReAddShoppingBagAction(OrderListActivityPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(MapBean bean) {
        presenter.mView.setNowContentViewLayer(IContentLayout.LAYER_CONTENT);

        if (HandlerNetBackInfoHelper.handleHttpCodeShowToast(presenter.mView.getDependType(), "重新购买失败，稍后再试吧", bean.getHttpCode())) {

        } else {
            JPUtils.getInstance().showShort(bean.getMsg());
            if ("1000".equals(bean.getCode()) || "2011".equals(bean.getCode())) {
                ShoppingBagPresenter.setNeedRefresh(true);
                presenter.mView.getDependType().finish();
            }
        }
    }
}
