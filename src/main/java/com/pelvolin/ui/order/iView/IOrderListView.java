/*
 * Declares the callbacks a presenter uses to drive an order list screen, typed to the activity and
 * content layout that IBaseView fixes. In the activity's implementation, a hadMoreData of false
 * marks the list ended.
 */
package com.pelvolin.ui.order.iView;

import com.pelvolin.ui.common.util.rxviewhelper.IBaseView;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.ui.order.bean.NewOrderDataBean;
import com.pelvolin.ui.order.bean.NewOrderItemBean;
import com.pelvolin.util.RxLifecycleHelper.RxActivity;
import com.pelvolin.view.ContentLayout;

import java.util.List;
import java.util.Map;

public interface IOrderListView extends IBaseView<RxActivity, ContentLayout> {

    void setNowContentViewLayer(int layer);

    void loadDataEnd(boolean hadMoreData);

    /**
     * Page 1 replaces the items shown, and any other page appends to them.
     */
    void setViewData(int page, List<NewOrderItemBean> object, String message);

    void setEmptyViewHeaderShow(List<NewOrderDataBean.MenuBean> object);

    void setRecommendGoods(List<AdapterGoodsBean> list);

    void setTitleText(String menu);

    void setEmptyViewTip(String message);

    void showTopViewTip(String topTip);

    void showNotiView(Map<String, String> notice);

    void setTaobaoView();

    void addHeadFilterView(List<NewOrderDataBean.MenuBean> menuArr);

    void setShowOrderFilterInfo(String info);
}
