package com.pelvolin.ui.order.iView;

import com.pelvolin.ui.common.util.rxviewhelper.IBaseView;
import com.pelvolin.ui.order.bean.NewOrderDetailBean;
import com.pelvolin.ui.order.view.detail.PayTypeLayout;
import com.pelvolin.util.RxLifecycleHelper.RxActivity;
import com.pelvolin.view.ContentLayout;

/**
 * What the order detail screen shows for its presenter.
 */
public interface IOrderDetailView extends IBaseView<RxActivity, ContentLayout> {

    void setNowContentViewLayer(int layer);

    void loadDataEnd();

    /**
     * The title bar's right button (cancel or delete the order), "" for none.
     */
    void setTitleText(String btnTxt);

    /**
     * The pay button's text while the payment counts down.
     */
    void setPayTime(String readyPayTime);

    /**
     * The time left to pay, in the state header.
     */
    void setHeaderPayInfo(String headerPayInfo);

    void setViewData(NewOrderDetailBean orderDetailBean);

    void scorllBottom();

    void scorllTop();

    PayTypeLayout getPayTypeLayout();
}
