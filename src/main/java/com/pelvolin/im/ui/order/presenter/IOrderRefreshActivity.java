/*
 * Callbacks a presenter uses to push order pages, the current page, end-of-list state and the
 * visible content layer to a screen.
 */
package com.pelvolin.im.ui.order.presenter;

import com.pelvolin.im.ui.order.bean.NewOrderItemBean;

import java.util.List;

public interface IOrderRefreshActivity {
    public void setData(List<NewOrderItemBean> orderList, int Page);

    public void loadDataEnd(boolean end);

    public void setOnpage(int page);

    public void setNowContentViewLayer(int Layer,String messege);


}
