package com.pelvolin.ui.sku.manager;

import android.content.Context;
import android.view.View;

import com.pelvolin.bean.MapBean;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.shoppingcart.manager.ShoppingBagManager;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Adds the chosen SKU to the bag for the selector screen. A guest without the guest switch is
 * sent to login first; the add resumes when the login succeeds.
 */
public class SkuPurchaseHelper {

    /** The login request code whose success resumes the add. */
    private static final String REQUEST_CODE_SHOPPING_CAR = "2";

    private SkuContract.SkuSelectorView mView;
    private Subscription mSubscription;

    public SkuPurchaseHelper(SkuContract.SkuSelectorView view) {
        mView = view;
        EventBus.getDefault().register(this);
    }

    public void addToCart(String goodsId, String skuId, int count, int pageFrom) {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            return;
        }
        Context context = mView.getNowContext();
        boolean guestSwitch = "1".equals(ConfigPrefs.getInstance(context).getGuestSwitch());
        if (!UserPrefs.getInstance(context).isLogin() && !guestSwitch) {
            Controller.startActivity("com.pelvolin.ui.login.gui.JPUserLoginActivity", "request_code", REQUEST_CODE_SHOPPING_CAR);
            return;
        }
        mView.setProgressVisibility(View.VISIBLE);
        mSubscription = ShoppingBagManager.getInstance().addToShopingBag(goodsId, skuId, count).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                mView.setProgressVisibility(View.GONE);
                Context context = mView.getNowContext();
                if (200 != mapBean.getHttpCode()) {
                    Utils.getInstance().showShort(context.getString(R.string.add_fail), context);
                } else if ("1000".equals(mapBean.getCode())) {
                    Utils.getInstance().showShort(mapBean.getMsg(), context);
                    mView.postSuccessEvent(mapBean.getMsg());
                    mView.finishPage();
                } else {
                    Utils.getInstance().showShort(mapBean.getMsg(), context);
                }
            }
        });
    }

    @Subscriber(tag = "login_suc")
    private void onLogin(String requestCode) {
        if (REQUEST_CODE_SHOPPING_CAR.equals(requestCode)) {
            mView.addShoppingbag();
        }
    }

    public void release() {
        EventBus.getDefault().unregister(this);
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }
}
