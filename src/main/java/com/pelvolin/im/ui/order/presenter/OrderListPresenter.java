/*
 * Loads the order list one page at a time through OrderListNet and drives the activity's list and
 * content layers from each response. The constructor listens to the activity lifecycle and starts
 * the first load on CREATE. After that, the activity calls loadData for refresh or reload and
 * LoadMoreData for the next page. The shared page field holds the page being requested and moves
 * forward only after a full page arrives. mLoadSeq numbers each request so that only the newest
 * response is applied. handleHttpCode screens transport failures first, then handleCode turns
 * non-1000 server codes into a layer or a toast.
 */
package com.pelvolin.im.ui.order.presenter;

import android.content.Context;
import android.content.Intent;

import com.pelvolin.im.R;
import com.pelvolin.im.ui.order.bean.NewOrderDataBean;
import com.pelvolin.im.ui.order.bean.NewOrderItemBean;
import com.pelvolin.im.ui.order.net.OrderListNet;
import com.pelvolin.im.ui.order.ui.IMOrderListActivity;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.util.RxLifecycleHelper.ActivityEvent;
import com.pelvolin.im.util.Utils;
import com.pelvolin.bean.MapBean;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class OrderListPresenter {
    /**
     * Page being requested; after a full page it already points at the next page for LoadMoreData.
     */
    private int page = 1;
    /**
     * Incremented by every loadData call; a response is applied only if its captured number still
     * equals this.
     */
    private int mLoadSeq;
    private IMOrderListActivity mActivity;


    public OrderListPresenter(IMOrderListActivity activity) {
        mActivity = activity;
        // Only the CREATE event triggers a load, the first page with the loading layer.
        mActivity.lifecycle().subscribe(new Action1<ActivityEvent>() {
            @Override
            public void call(ActivityEvent activityEvent) {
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
     * Re-requests the stored page, which loadData advanced after the last full page, e.g. page 2
     * after ten rows on page 1.
     */
    public void LoadMoreData() {
        loadData(false, page);
    }


    public void loadData(boolean isShowLoaddingView, int pager) {
        page = pager;
        final int loadSeq = ++mLoadSeq;
        // Only a first-page load that asks for it shows the loading layer; pull-to-refresh passes
        // false so the current rows stay on screen.
        if (page == 1 && isShowLoaddingView) {
            mActivity.setNowContentViewLayer(IContentLayout.LAYER_LOADING, null);

        }
        // Any error becomes a null item, so the subscriber always runs and sees the failure as
        // http code 0.
        OrderListNet.getOrderListNet(page).onErrorReturn(new Func1<Throwable, MapBean>() {
            @Override
            public MapBean call(Throwable throwable) {
                return null;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .compose(mActivity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // a response superseded by a newer request is dropped
                        if (loadSeq != mLoadSeq) {
                            return;
                        }
                        // Reported before page is advanced, so the list sees the page that was
                        // just loaded.
                        mActivity.setOnpage(page);
                        // a failed request arrives as null and is treated like http code 0
                        int httpCode = mapBean == null ? 0 : mapBean.getHttpCode();
                        if (!handleHttpCode(httpCode, page)) {
                            if (page == 1) {
                                // A first page that got through the http check ends the refresh
                                // and clears any earlier end-of-list state.
                                mActivity.loadDataEnd(true);
                            }

                            if ("1000".equals(mapBean.getCode())) {
                                // The "data" entry is cast to NewOrderDataBean.
                                NewOrderDataBean orderDataBean = (NewOrderDataBean) mapBean.getOfType("data");
                                List<NewOrderItemBean> data = orderDataBean.getOrder_list();
                                if (!Utils.getInstance().isEmpty(data)) {
                                    mActivity.setNowContentViewLayer(IContentLayout.LAYER_CONTENT, null);
                                    mActivity.setData(data, page);
                                    // Ten rows is treated as a full page: 7 rows on page 2 marks
                                    // the end, while 10 rows moves page to 3.
                                    if (data.size() < 10) {
                                        mActivity.loadDataEnd(false);
                                    } else {
                                        page++;
                                    }

                                } else {
                                    // Only page 1 shows the empty layer; a later page keeps the rows.
                                    if (page == 1) {
                                        mActivity.setNowContentViewLayer(IContentLayout.LAYER_EMPTY, null);
                                    }
                                    mActivity.loadDataEnd(false);
                                }
                            } else {
                                handleCode(mapBean.getCode(), mapBean.getMsg());
                            }
                        }

                    }
                });
    }

    /**
     * Codes 2002 and 3004 both map to the empty layer, and every other code maps to the
     * server-error layer. This reads the page field, not a parameter.
     */
    public void handleCode(String code, String msg) {
        int layout;
        if ("2002".equals(code)) {
            layout = IContentLayout.LAYER_EMPTY;
        } else if ("3004".equals(code)) {
            layout = IContentLayout.LAYER_EMPTY;
        } else {
            layout = IContentLayout.LAYER_SERVER_ERROR;
        }
        // On page 1 the message goes to the chosen layer; on a later page the rows stay, msg is
        // toasted and the list is marked as ended.
        if (page == 1) {
            mActivity.setNowContentViewLayer(layout, msg);
        } else {
            Utils.getInstance().showShort(msg, mActivity);
            mActivity.loadDataEnd(false);
        }
    }


    /**
     * Returns true when httpCode is not 200 and the failure has already been shown, and false for
     * 200 so the caller goes on to parse the body. The page parameter shadows the field.
     */
    public boolean handleHttpCode(int httpCode, int page) {
        boolean isSucessCode = true;

        if (200 != httpCode) {
            int layout;
            // Lost connectivity wins over the code itself; code 0, which includes the null
            // response from onErrorReturn, means a network error, and any other code means a
            // server error.
            if (!Utils.getInstance().isNetWorkAvailable(mActivity)) {
                layout = IContentLayout.LAYER_NO_NETWORK;
            } else if (httpCode == 0) {
                layout = IContentLayout.LAYER_NETWORK_ERROR;
            } else {
                layout = IContentLayout.LAYER_SERVER_ERROR;
            }
            if (page == 1) {
                mActivity.setNowContentViewLayer(layout, null);
            } else {
                if (200 != httpCode) {
                    if (Utils.getInstance().isNetWorkAvailable(mActivity)) {
                        Utils.getInstance().showShort("加载数据失败", mActivity);
                    } else {
                        Utils.getInstance().showShort(R.string.network_error, mActivity);
                    }
                }
                mActivity.loadDataEnd(false);
            }
        } else {
            isSucessCode = false;
        }
        return isSucessCode;
    }


}
