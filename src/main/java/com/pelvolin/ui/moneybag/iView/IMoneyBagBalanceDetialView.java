/*
 * Contract a balance-detail screen fulfils. It takes a page of ledger items by page number,
 * signals the end of loading with an empty flag, shows an empty-state message and switches its
 * content layer.
 */
package com.pelvolin.ui.moneybag.iView;

import com.pelvolin.ui.common.util.rxviewhelper.IBaseView;
import com.pelvolin.ui.moneybag.bean.BalanceDetailBean;
import com.pelvolin.util.RxLifecycleHelper.RxActivity;
import com.pelvolin.view.ContentLayout;

import java.util.List;

public interface IMoneyBagBalanceDetialView extends IBaseView<RxActivity,ContentLayout> {
    void setViewData(int page, List<BalanceDetailBean.BalanceItemBean> list);
    void loadDataEnd(boolean empty);
    void setEmptyViewTip(String msg);
    void setNowContentViewLayer(int layer);
}
