/*
 * Callbacks a paged order screen gives its presenter: current page, whether more can load, which
 * content layer or message to show, and each page's orders.
 */
package com.pelvolin.im.order.presenter;

import com.pelvolin.im.order.bean.JPOrdersBean;

import java.util.List;

public interface IOrderRefreshActivity {

    void setOnpage(int page);

    void loadDataEnd(boolean hasMore);

    void setNowContentViewLayer(int layer, String msg);

    void setData(List<JPOrdersBean> listBeans, int page);
}
