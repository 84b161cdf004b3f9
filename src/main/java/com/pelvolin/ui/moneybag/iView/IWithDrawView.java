/*
 * Contract for a withdrawal screen. It takes a BankListBean, a bank info string, an int flag
 * choosing which layout to show and a content layer index.
 */
package com.pelvolin.ui.moneybag.iView;

import com.pelvolin.ui.common.util.rxviewhelper.IBaseView;
import com.pelvolin.ui.moneybag.bean.BankListBean;
import com.pelvolin.util.RxLifecycleHelper.RxActivity;
import com.pelvolin.view.ContentLayout;

public interface IWithDrawView extends IBaseView<RxActivity,ContentLayout> {
    void setViewData(BankListBean bankListBean);

    void setBankInfo(String str);

    void showLayout(int isFailt);
    void setNowContentViewLayer(int layer);
}
