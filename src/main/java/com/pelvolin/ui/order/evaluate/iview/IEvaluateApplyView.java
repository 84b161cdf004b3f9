package com.pelvolin.ui.order.evaluate.iview;

import android.app.Activity;

import com.pelvolin.ui.common.util.rxviewhelper.IBaseView;
import com.pelvolin.ui.order.evaluate.bean.OrderEvaluateBean;
import com.pelvolin.ui.order.evaluate.bean.OrderGoodsEvaluateBean;
import com.pelvolin.view.ContentLayout;

/**
 * What the evaluation form shows for its presenter.
 */
public interface IEvaluateApplyView extends IBaseView<Activity, ContentLayout> {

    void setNowContentViewLayer(int layer);

    void buildEvaluateView(OrderEvaluateBean orderEvaluateBean);

    /**
     * Whether the evaluation may be sent.
     */
    void setEnabled(boolean enabled);

    /**
     * Asks for the camera, to take a picture for the goods.
     */
    void checkPermission(OrderGoodsEvaluateBean orderGoodsEvaluateBean);

    void updateEvaluateGoodsView(OrderGoodsEvaluateBean orderGoodsEvaluateBean);
}
