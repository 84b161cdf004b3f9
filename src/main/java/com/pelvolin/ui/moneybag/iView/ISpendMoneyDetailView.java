/*
 * Contract for a screen that displays one SpendMoneyDetailBean and switches its content between
 * layers identified by an int.
 */
package com.pelvolin.ui.moneybag.iView;

import com.pelvolin.ui.common.util.rxviewhelper.IBaseView;
import com.pelvolin.ui.moneybag.bean.SpendMoneyDetailBean;
import com.pelvolin.util.RxLifecycleHelper.RxActivity;
import com.pelvolin.view.ContentLayout;

public interface ISpendMoneyDetailView extends IBaseView<RxActivity,ContentLayout> {

    void setViewData(SpendMoneyDetailBean spendMoneyDetailBean);
    void setNowContentViewLayer(int layer);
}
