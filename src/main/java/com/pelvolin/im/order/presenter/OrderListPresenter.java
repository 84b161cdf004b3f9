/*
 * Drives the paged order list of IMOrderListActivity. Page 1 loads when the activity's lifecycle
 * emits CREATE. Each page is fetched through OrderListNet on a new thread and handled on the main
 * thread. The page field is shared by loadData, its callback and handleCode, and requestId
 * discards superseded results. A result passes HTTP-status checks, then business-code checks, then
 * list display; page 1 failures swap the whole view to a layer, later-page failures toast and stop
 * paging.
 */
package com.pelvolin.im.order.presenter;

import android.content.Context;
import android.content.Intent;

import com.pelvolin.im.R;
import com.pelvolin.bean.MapBean;
import com.pelvolin.im.order.bean.JPOrderDataBean;
import com.pelvolin.im.order.bean.JPOrdersBean;
import com.pelvolin.im.order.net.OrderListNet;
import com.pelvolin.im.ui.order.ui.IMOrderListActivity;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.util.RxLifecycleHelper.ActivityEvent;
import com.pelvolin.im.util.Utils;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class OrderListPresenter {
    private IMOrderListActivity mActivity;
    /**
     * Next page to request; the callback advances it only after a page of 10 or more orders.
     */
    private int page = 1;
    /**
     * Identifies the latest request; callbacks of earlier requests are dropped.
     */
    private int requestId;

    public OrderListPresenter(IMOrderListActivity activity) {
        this.mActivity = activity;
        mActivity.lifecycle().subscribe(new Action1<ActivityEvent>() {
            @Override
            public void call(ActivityEvent activityEvent) {
                // Other lifecycle events are ignored, so only CREATE triggers the first load, with
                // the loading layer.
                if (activityEvent.equals(ActivityEvent.CREATE)) {
                    loadData(true, 1);
                }
            }
        });
    }

    public static void startOrderListActivity(Context context) {
        Intent intent = new Intent(context, IMOrderListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Requests the stored page, which already points past the last full page received.
     */
    public void LoadMoreData() {
        loadData(false, page);
    }

    public void loadData(boolean isShowLoaddingView, int pager) {
        // The callback below reads this field, so a pending callback is dropped once a later
        // loadData call has started.
        this.page = pager;
        // Example: page 1 starts as request 1, then LoadMoreData starts request 2 before it
        // returns; request 1's callback sees 1 != 2 and exits.
        final int thisRequest = ++requestId;
        if (page == 1 && isShowLoaddingView)
            mActivity.setNowContentViewLayer(IContentLayout.LAYER_LOADING, null);
        OrderListNet.getOrderDataNet(page)
                .onErrorReturn(new Func1<Throwable, MapBean>() {
                    @Override
                    public MapBean call(Throwable throwable) {
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .compose(mActivity.<MapBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if (thisRequest != requestId)
                            return;
                        // Reports the page just loaded, before any increment below.
                        mActivity.setOnpage(page);
                        if (mapBean == null) {
                            handleHttpCode(0, page);
                            return;
                        }
                        if (handleHttpCode(mapBean.getHttpCode(), page)) {
                            return;
                        }
                        // A successful first page re-enables loading more before the list size
                        // decides otherwise.
                        if (page == 1)
                            mActivity.loadDataEnd(true);
                        if ("1000".equals(mapBean.getCode())) {
                            JPOrderDataBean orderDataBean = (JPOrderDataBean) mapBean.getOfType("data");
                            ArrayList<JPOrdersBean> list = orderDataBean.getOrders();
                            if (!Utils.getInstance().isEmpty(list)) {
                                mActivity.setNowContentViewLayer(IContentLayout.LAYER_CONTENT, null);
                                mActivity.setData(list, page);
                                // The request asks for 20, but only fewer than 10 ends paging; 15
                                // orders still advance page, 9 stop it.
                                if (list.size() < 10)
                                    mActivity.loadDataEnd(false);
                                else {
                                    // Incremented after setData, so setData received the number of
                                    // the page actually loaded.
                                    page++;
                                }
                            } else {
                                // On page 1 an empty list shows layer 2; any empty list stops paging.
                                if (page == 1)
                                    mActivity.setNowContentViewLayer(IContentLayout.LAYER_EMPTY, null);
                                mActivity.loadDataEnd(false);
                            }
                        } else {
                            handleCode(mapBean.getCode(), mapBean.getMsg());
                        }
                    }
                });
    }


    /**
     * 处理业务异常
     */
    public void handleCode(String code, String msg) {
        // Codes 2002 and 3004 show the empty layer, any other code the server-error layer; the
        // layer is used only when the field page is 1.
        int layout;
        if ("2002".equals(code)) {
            layout = IContentLayout.LAYER_EMPTY;
        } else if ("3004".equals(code)) {
            layout = IContentLayout.LAYER_EMPTY;
        } else {
            layout = IContentLayout.LAYER_SERVER_ERROR;
        }
        if (page == 1) {
            mActivity.setNowContentViewLayer(layout, msg);
        } else {
            // On later pages the server message is shown as a toast instead and paging stops.
            Utils.getInstance().showShort(msg, mActivity);
            mActivity.loadDataEnd(false);
        }

    }

    /**
     * 处理Http异常
     */
    public boolean handleHttpCode(int httpCode, int page) {
        // Any status other than 200 fails, including 0 for a null result. No network wins over
        // everything, then 0 means network error, else server error. Returning true tells the
        // caller to stop; the page parameter shadows the field.
        if (200 != httpCode) {
            int layout;
            if (!Utils.getInstance().isNetWorkAvailable(mActivity))
                layout = IContentLayout.LAYER_NO_NETWORK;
            else if (httpCode == 0)
                layout = IContentLayout.LAYER_NETWORK_ERROR;
            else
                layout = IContentLayout.LAYER_SERVER_ERROR;


            if (page == 1) {
                mActivity.setNowContentViewLayer(layout, null);
            } else {
                if (200 != httpCode) {
                    if (Utils.getInstance().isNetWorkAvailable(mActivity))
                        Utils.getInstance().showShort("加载数据失败", mActivity);
                    else
                        Utils.getInstance().showShort(R.string.network_error, mActivity);
                }
                // Stops load-more after a failed later page so the list does not keep retrying.
                mActivity.loadDataEnd(false);
            }
            return true;
        }
        return false;
    }

}
