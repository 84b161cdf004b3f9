/*
 * Handles recommended goods for an empty order list. It switches to the empty layer at once, so
 * the empty state stays shown whatever the outcome. Goods reach the view only when the HTTP helper
 * returns 1, the code is 1000 and the goods-list helper also returns 1; otherwise the empty layer
 * remains with no recommendations.
 */
package com.pelvolin.ui.order.manager;

import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.bean.MapBean;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.common.util.rxviewhelper.HandlerNetBackInfoHelper;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;

import java.util.List;

import rx.functions.Action1;

class OrderListRecommendGoodsResultAction implements Action1<MapBean> {

    final OrderListActivityPresenter presenter;

    OrderListRecommendGoodsResultAction(OrderListActivityPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(MapBean bean) {
        presenter.mView.setNowContentViewLayer(IContentLayout.LAYER_EMPTY);
        if (HandlerNetBackInfoHelper.getHandleHttpCodeToLayou(AppContextHolder.getContext(), bean.getHttpCode()) == 1) {
            if ("1000".equals(bean.getCode())) {
                List<AdapterGoodsBean> goodList = (List<AdapterGoodsBean>) bean.getOfType("goods");
                if (HandlerNetBackInfoHelper.getHandleDataToLayou(goodList) == 1) {
                    presenter.mView.setRecommendGoods(goodList);
                }
            }
        }
    }
}
