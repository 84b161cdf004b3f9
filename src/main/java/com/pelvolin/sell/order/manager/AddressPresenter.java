package com.pelvolin.sell.order.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pelvolin.bean.JPDeliverInfo;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.sell.order.gui.OrderDetailModifyAddressActivity;
import com.pelvolin.sell.order.net.AddressNet;
import com.pelvolin.sell.util.PresenterHelper;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.common.util.rxviewhelper.HandlerNetBackInfoHelper;
import com.pelvolin.util.RxLifecycleHelper.ActivityEvent;
import com.pelvolin.util.RxLifecycleHelper.RxActivity;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Presenter of the change-address screen of an order: loads the buyer's addresses with the
 * order's current one picked, and sends the picked address for the order. The screen is driven
 * through its tagged methods.
 */
public class AddressPresenter {

    private RxActivity mActivity;
    /**
     * The order's current address as the detail shows it: receiver, mobile, region and street.
     */
    private String address;

    public AddressPresenter(RxActivity activity, String address) {
        mActivity = activity;
        this.address = address;
        loadData();
    }

    public static void startOrderDetailModifyAddressAct(Context context, String address, String order_no, String tips) {
        Intent intent = new Intent(context, OrderDetailModifyAddressActivity.class);
        intent.putExtra("address", address);
        intent.putExtra("order_no", order_no);
        intent.putExtra("tips", tips);
        context.startActivity(intent);
    }

    public void loadData() {
        PresenterHelper.doRefreshView(mActivity, "setNowContentViewLayer", IContentLayout.LAYER_LOADING, "");
        AddressNet.getAddressListNet()
                .onErrorReturn(new Func1<Throwable, MapBean>() {
                    @Override
                    public MapBean call(Throwable throwable) {
                        return new MapBean();
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mActivity.<MapBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        int layer = HandlerNetBackInfoHelper.getHandleHttpCodeToLayou(mActivity, mapBean.getHttpCode());
                        if (layer != IContentLayout.LAYER_CONTENT) {
                            PresenterHelper.doRefreshView(mActivity, "setNowContentViewLayer", layer, "");
                        } else if (!"1000".equals(mapBean.getCode()) && !"2001".equals(mapBean.getCode())) {
                            PresenterHelper.doRefreshView(mActivity, "setNowContentViewLayer", IContentLayout.LAYER_SERVER_ERROR, mapBean.getMsg());
                        } else {
                            // "2001": the buyer has no address yet.
                            List<JPDeliverInfo> list = mapBean.getOfType("data");
                            int count = mapBean.getOfType("count", 0);
                            int limitNum = mapBean.getOfType("limitNum", 0);
                            String limitTips = mapBean.getOfType("limitTips", "");
                            PresenterHelper.doRefreshView(mActivity, "setRightBtnIsShow", count < limitNum);
                            if (list == null || list.isEmpty()) {
                                PresenterHelper.doRefreshView(mActivity, "setNowContentViewLayer", IContentLayout.LAYER_EMPTY, "");
                                PresenterHelper.doRefreshView(mActivity, "setHideRefreshBtn");
                                setCommtBtn(false);
                            } else {
                                PresenterHelper.doRefreshView(mActivity, "setNowContentViewLayer", IContentLayout.LAYER_CONTENT, "");
                                PresenterHelper.doRefreshView(mActivity, "setData", list, count, limitNum, limitTips,
                                        address, AddressPresenter.this, getCurrentAddressId(list));
                            }
                        }
                    }
                });
    }

    /**
     * The id of the address that reads as the order's current one, "" when none does.
     */
    private String getCurrentAddressId(List<JPDeliverInfo> list) {
        for (JPDeliverInfo info : list) {
            String text = info.getUsername() + info.getMobile() + info.getProvince() + info.getCity()
                    + info.getTown() + info.getAddr();
            if (text.equals(address)) {
                return info.getId();
            }
        }
        return "";
    }

    /**
     * Sends the picked address for the order; on success the order detail reloads and the screen
     * closes.
     */
    public void loadEditAddrData(JPDeliverInfo info, String order_no) {
        if (info == null || TextUtils.isEmpty(info.getId())) {
            PresenterHelper.doRefreshView(mActivity, "setEditAddressResult", "请选择收货地址");
            return;
        }
        setCommtBtn(false);
        AddressNet.getModifyAddressNet(info.getId(), order_no)
                .onErrorReturn(new Func1<Throwable, MapBean>() {
                    @Override
                    public MapBean call(Throwable throwable) {
                        return new MapBean();
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mActivity.<MapBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        setCommtBtn(true);
                        if (HandlerNetBackInfoHelper.handleHttpCodeShowToast(AppEngine.getApplication(), "修改地址失败，稍后再试吧", mapBean.getHttpCode())) {
                            return;
                        }
                        PresenterHelper.doRefreshView(mActivity, "setEditAddressResult", mapBean.getMsg());
                        if ("1000".equals(mapBean.getCode())) {
                            OrderRefreshManager.getInstance().getmJpEventBus().post(Integer.class, 1);
                            mActivity.finish();
                        }
                    }
                });
    }

    public void setCommtBtn(boolean isSelect) {
        PresenterHelper.doRefreshView(mActivity, "setCommtBtnVisb", isSelect);
    }
}
