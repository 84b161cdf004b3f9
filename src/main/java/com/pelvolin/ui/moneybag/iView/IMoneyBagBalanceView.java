/*
 * Contract for a balance screen. It displays a BalanceBean and has separate show and set methods,
 * each taking an int content layer.
 */
package com.pelvolin.ui.moneybag.iView;

import com.pelvolin.ui.common.util.rxviewhelper.IBaseView;
import com.pelvolin.ui.moneybag.bean.BalanceBean;
import com.pelvolin.util.RxLifecycleHelper.RxActivity;
import com.pelvolin.view.ContentLayout;

public interface IMoneyBagBalanceView extends IBaseView<RxActivity,ContentLayout> {

    void setViewData(BalanceBean balanceBean);

    void showNowContentViewLayer(int layer);
    void setNowContentViewLayer(int layer);
}
