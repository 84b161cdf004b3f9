package com.pelvolin.ui.order.manager;

import com.base.ib.rxHelper.SimpleRxActivity;
import com.base.ib.utils.ToastUtils;
import com.pelvolin.bean.MapBean;
import com.pelvolin.sell.shoppingbag.manager.JPShoppingBagActivityPresent;
import com.pelvolin.ui.order.bean.OrderRebuyBean;
import com.pelvolin.ui.order.iView.IOrderRebuyView;
import com.pelvolin.ui.shoppingcart.net.ShoppingBagNet;
import com.pelvolin.util.RxLifecycleHelper.ActivityEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Presenter of the buy-again popup: shows the popup's data (the "info" JSON) and, on confirm,
 * puts its goods into the bag again and opens the bag to pay.
 */
public class OrderRebuyPresenter implements IOrderRebuyPresenter {

    private IOrderRebuyView mView;
    private String info;
    private OrderRebuyBean mBean;

    public OrderRebuyPresenter(IOrderRebuyView view, String info) {
        mView = view;
        this.info = info;
    }

    @Override
    public void start() {
        try {
            mBean = new OrderRebuyBean(new JSONObject(info));
            mView.showData(mBean);
        } catch (Exception e) {
            mView.getView().finish();
        }
    }

    @Override
    public void createOrder() {
        JSONArray goods = new JSONArray();
        try {
            for (OrderRebuyBean.GoodInfo good : mBean.goods) {
                goods.put(new JSONObject().put("goods_id", good.goods_id).put("sku_id", good.sku_id).put("num", good.num));
            }
        } catch (JSONException e) {
            return;
        }
        mView.showLoadingView();
        ShoppingBagNet.reAddShoppingBag(goods.toString())
                .onErrorReturn(new Func1<Throwable, MapBean>() {
                    @Override
                    public MapBean call(Throwable throwable) {
                        return new MapBean();
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(((SimpleRxActivity) mView.getView()).<MapBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        mView.hidenLoadingView();
                        if ("1000".equals(mapBean.getCode()) || "2011".equals(mapBean.getCode())) {
                            JPShoppingBagActivityPresent.startShoppingBagAct(true);
                            mView.getView().finish();
                        } else {
                            ToastUtils.showShort(mapBean.getMsg());
                        }
                    }
                });
    }
}
