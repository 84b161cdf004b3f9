package com.pelvolin.sell.order.manager;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.sell.order.gui.aftersales.AfterSalesFragment;
import com.pelvolin.sell.order.net.AfterSalesNet;
import com.pelvolin.sell.util.PresenterHelper;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.common.util.rxviewhelper.HandlerNetBackInfoHelper;
import com.pelvolin.util.ControllerUtil;
import com.pelvolin.util.RxLifecycleHelper.FragmentEvent;

import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Presenter of an after-sales list page: type 1 the running after-sales requests, type 2 the
 * goods that may still get one. It loads a page when the page becomes visible the first time and
 * on refresh, reload and load-more, and drives the fragment through its tagged methods.
 */
public class AfterSalesPresenter {

    private int type;
    private AfterSalesFragment mFragment;
    private int page = 1;
    private boolean isLoaded;
    private boolean isLoading;

    public AfterSalesPresenter(int type) {
        this.type = type;
    }

    public static Fragment newInstance(int type) {
        AfterSalesFragment fragment = new AfterSalesFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    public void blindView(AfterSalesFragment fragment, Bundle args) {
        mFragment = fragment;
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && !isLoaded) {
            doLoadData(1, true);
        }
    }

    public void doLoadMoreData() {
        doLoadData(page + 1, false);
    }

    public void doLoadData(final int loadPage, boolean isShowAnim) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        if (isShowAnim) {
            PresenterHelper.doRefreshView(mFragment, "setNowContentViewLayer", IContentLayout.LAYER_LOADING);
        }
        AfterSalesNet.getAfterSaleNetNet(String.valueOf(type), String.valueOf(loadPage))
                .onErrorReturn(new Func1<Throwable, MapBean>() {
                    @Override
                    public MapBean call(Throwable throwable) {
                        return new MapBean();
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mFragment.<MapBean>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        isLoading = false;
                        PresenterHelper.doRefreshView(mFragment, "loadDataEnd", true);
                        int layer = HandlerNetBackInfoHelper.getHandleHttpCodeToLayou(AppEngine.getApplication(), mapBean.getHttpCode());
                        if (layer != IContentLayout.LAYER_CONTENT) {
                            if (loadPage == 1) {
                                PresenterHelper.doRefreshView(mFragment, "setNowContentViewLayer", layer);
                            }
                            return;
                        }
                        if (!"1000".equals(mapBean.getCode())) {
                            if (loadPage == 1) {
                                PresenterHelper.doRefreshView(mFragment, "setNowContentViewLayer", IContentLayout.LAYER_SERVER_ERROR);
                            }
                            return;
                        }
                        isLoaded = true;
                        List<?> list = mapBean.getOfType("data");
                        if (type == AfterSalesNet.TYPE2_HAD_AFTERSALES) {
                            PresenterHelper.doRefreshView(mFragment, "setHeaderTitlerViewData", mapBean.getOfType("announcement", ""));
                        }
                        if (list == null || list.isEmpty()) {
                            if (loadPage == 1) {
                                PresenterHelper.doRefreshView(mFragment, "setEmptyViewInfo", mapBean.getMsg());
                            } else {
                                PresenterHelper.doRefreshView(mFragment, "loadDataEnd", false);
                            }
                            return;
                        }
                        page = loadPage;
                        PresenterHelper.doRefreshView(mFragment, "setNowContentViewLayer", IContentLayout.LAYER_CONTENT);
                        PresenterHelper.doRefreshView(mFragment, "setViewData", type, loadPage, list);
                    }
                });
    }

    /**
     * A goods' after-sales button: applies for after-sales of that goods line.
     */
    public void clickItemButton(JSONObject oprate) {
        ControllerUtil.startAftersalesApplyActivity(oprate.optString("boid"), oprate.optString("sgid"), oprate.optString("type"));
    }
}
