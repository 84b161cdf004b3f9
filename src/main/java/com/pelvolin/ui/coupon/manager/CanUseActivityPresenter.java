/*
 * Presenter for the coupon-use screen, driven by the activity returned from the view's
 * getDependType(). The constructor subscribes to that activity's lifecycle: it registers the
 * refresh listener on CREATE and records page statistics on RESUME and PAUSE. Coupon lists are
 * fetched as network observables composed with content-layout helpers, and the regular list chains
 * into an ad request. The PT list reloads whenever true arrives on the coupon refresh bus. A
 * chosen coupon is posted as a String on the cart bus or the PT order bus before the activity
 * finishes, and card activation failures are reported back through the view.
 */
package com.pelvolin.ui.coupon.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pelvolin.lib.CacheStore;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.common.util.rxviewhelper.BaseSubscriber;
import com.pelvolin.ui.common.util.rxviewhelper.RxBaseDataHelper;
import com.pelvolin.ui.coupon.bean.ActivationCouponBean;
import com.pelvolin.ui.coupon.bean.CanUseCouponBean;
import com.pelvolin.sell.coupon.gui.UseCouponActivity;
import com.pelvolin.ui.coupon.iView.ICanUseActivityView;
import com.pelvolin.sell.coupon.net.ActivationCouponNet;
import com.pelvolin.sell.coupon.net.CanUseCouponNet;
import com.pelvolin.ui.coupon.view.ActivationCouponLayout;
import com.pelvolin.ui.order.bean.GoodsAdBean;
import com.pelvolin.sell.order.net.OrderRecommentGoodsNet;
import com.pelvolin.ui.orderpay.manager.PTOrderConfirmManager;
import com.pelvolin.ui.shoppingcart.manager.CartEventHub;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.util.RxLifecycleHelper.ActivityEvent;
import com.pelvolin.util.RxLifecycleHelper.RxActivity;
import com.pelvolin.util.Utils;

import rx.functions.Action1;

public class CanUseActivityPresenter implements ActivationCouponLayout.DoActivationCouponData {
    /**
     * Page id passed to the statistics calls on RESUME and PAUSE.
     */
    String page_name = "page_temai_couponinput";
    public static final String DEFULT_RULE_URL = "https://m.mall.example/coupon/rules";
    /**
     * Public so callers can replace it. clickRightButton opens it only when it is non-empty.
     */
    public String ruleUrl = DEFULT_RULE_URL;
    boolean isPTCoupon;
    /**
     * Passed to getPTCanUseCouponNet by the single-argument doGetPTCanUseCouponData overload,
     * which is also what refresh-bus events call.
     */
    String content;
    int totalBrandSize = 0;
    ICanUseActivityView mIView;

    /**
     * Both lifecycle subscriptions cast mIView.getDependType() to RxActivity, so the view must
     * return an RxActivity or construction fails with a ClassCastException.
     */
    public CanUseActivityPresenter(ICanUseActivityView mIView) {
        this.mIView = mIView;
        doOnActivityLifeCycle();
        doDataCollectOnActivityLifeCycle();
    }


    /**
     * The coupon price travels under the extra key "id". The overload below also adds "content".
     */
    public static void startCouponActivity(Context context, String couponPrice) {
        Intent intent = new Intent(context, UseCouponActivity.class);
        intent.putExtra("id", couponPrice);
        context.startActivity(intent);
    }

    public static void startCouponActivity(Context context, String couponPrice, String content) {
        Intent intent = new Intent(context, UseCouponActivity.class);
        intent.putExtra("id", couponPrice);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    private void doOnActivityLifeCycle() {
        ((RxActivity) mIView.getDependType()).lifecycle()
                .subscribe(new Action1<ActivityEvent>() {
                    @Override
                    public void call(ActivityEvent activityEvent) {
                        if (activityEvent.equals(ActivityEvent.CREATE)) {
                            initRefreshListener();
                        }
                    }
                });
    }

    private void doDataCollectOnActivityLifeCycle() {
        ((RxActivity) mIView.getDependType()).lifecycle()
                .subscribe(new Action1<ActivityEvent>() {
                    @Override
                    public void call(ActivityEvent activityEvent) {
                        if (activityEvent.equals(ActivityEvent.RESUME)) {
                            JPStatistParams.getInstance().setPageInfo(true, page_name, "");
                        } else if (activityEvent.equals(ActivityEvent.PAUSE)) {
                            // Unlike the base presenter, PAUSE reports onPage without re-marking
                            // the page as active first.
                            StatisticAgent.onPage(((RxActivity) mIView.getDependType()).starttime, ((RxActivity) mIView.getDependType()).endtime);
                            JPStatistParams.getInstance().setPageInfo(false, page_name, "");
                        }
                    }
                });
    }

    /**
     * bindUntilEvent(DESTROY) ends this subscription with the activity. Only a true value reloads
     * the PT list, with isPullRefresh false so the loading layer is not shown.
     */
    public void initRefreshListener() {
        CouponRefreshManager.getInstance().getmJpEventBus().registerType(Boolean.class)
                .compose(((RxActivity) mIView.getDependType()).bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean refresh) {
                        if (refresh) {
                            doGetPTCanUseCouponData(false);
                        }
                    }

                });
    }

    /**
     * The price is posted before finish() so a subscriber on the cart bus receives it while this
     * screen closes. clickPTChoiceCoupon does the same on the PT order bus.
     */
    public void clickChoiceCoupon(String couponPrice) {
        CartEventHub.getInstance().getCartEventBus().post(String.class, couponPrice);
        mIView.getDependType().finish();
    }

    public void clickPTChoiceCoupon(String couponPrice) {
        PTOrderConfirmManager.getInstance().getShoppingBagEventBus().post(String.class, couponPrice);
        mIView.getDependType().finish();
    }

    public void setChoiceNumberInfo(int type, int number) {
        mIView.setChoiceNumber(number + "");
    }

    public void doGetCanUseCouponData() {
        doGetCanUseCouponData(true);
    }

    public void doGetCanUseCouponData(boolean isPullRefresh) {
        // true switches the content layout to the loading layer before the request. false keeps
        // the current content visible, as on bus-driven refreshes.
        if (isPullRefresh) {
            mIView.setNowContentViewLayer(IContentLayout.LAYER_LOADING);
        }
        // The helper maps the response for the content layout, and on success the bean's ad id and
        // position start the ad request.
        CanUseCouponNet.getCanUseCouponNet("", "")
                .compose(RxBaseDataHelper.applyMapBeanDataForContentLayout
                        (mIView.getContentLayout(), mIView.getDependType()))
                .subscribe(new BaseSubscriber<CanUseCouponBean>() {
                    public void success(CanUseCouponBean canUseCouponBean) {
                        doGetAdNet(canUseCouponBean.getAdid(), canUseCouponBean.getPosition());
                    }
                });
    }

    /**
     * The ad result arrives in an empty success callback, so its only effect is whatever the
     * composed content-layout helper does.
     */
    private void doGetAdNet(String goodsID, final int position) {
        OrderRecommentGoodsNet.getAdNetData(goodsID)
                .compose(RxBaseDataHelper.applyMapBeanDataForContentLayout
                        (mIView.getContentLayout(), mIView.getDependType()))
                .subscribe(new BaseSubscriber<GoodsAdBean>() {
                    public void success(GoodsAdBean adBean) {
                    }

                });
    }


    public void doGetPTCanUseCouponData(boolean isPullRefresh) {
        doGetPTCanUseCouponData(isPullRefresh, content);
    }

    public void doGetPTCanUseCouponData(boolean isPullRefresh, String content) {
        if (isPullRefresh) {
            mIView.setNowContentViewLayer(IContentLayout.LAYER_LOADING);
        }
        CanUseCouponNet.getPTCanUseCouponNet(content)
                .compose(RxBaseDataHelper.applyMapBeanDataForContentLayout
                        (mIView.getContentLayout(), mIView.getDependType()))
                .subscribe(new BaseSubscriber<CanUseCouponBean>() {
                    public void success(CanUseCouponBean canUseCouponBean) {
                    }
                });
    }


    /**
     * Shows the tip at most once per cache lifetime. On the first call the "tip" key is empty, so
     * the tip is shown and the key is stored. Later calls find it non-empty and do nothing.
     */
    final void setTipInfo() {
        String tipstate = (String) CacheStore.get("tip");
        if (TextUtils.isEmpty(tipstate)) {
            mIView.setTipView();
            CacheStore.put("tip", "tip");
        }
    }


    /**
     * Logs the click event, then activates the card with a fixed second argument of "1". This
     * composes only with the activity, not the content layout.
     */
    @Override
    public void doActivationCouponData(final String cardnumber) {
        StatisticAgent.onEvent("click_temai_coupon_act", "");
        ActivationCouponNet.getActivationCouponNet(cardnumber, "1")
                .compose(RxBaseDataHelper.applyBaseMapBeanData(mIView.getDependType()))
                .subscribe(new BaseSubscriber<ActivationCouponBean>() {
                    public void success(ActivationCouponBean activationCouponBean) {
                    }

                    // Resets the view's activation state, then toasts the message derived by
                    // getNotSuccessInfo. The code string is parsed with Integer.valueOf, so
                    // numeric text is expected.
                    public void fail(String code, String msg) {
                        mIView.activationError("");
                        mIView.doShowToast(getNotSuccessInfo(Integer.valueOf(code).intValue(), msg), 0);
                    }

                    // Resets the activation state first, then falls back to BaseSubscriber's
                    // default error handling.
                    public void error(Throwable e, String paramString) {
                        mIView.activationError("");
                        super.error(e, paramString);
                    }
                });
    }

    public void clickRightButton() {
        if (!TextUtils.isEmpty(ruleUrl)) {
            Controller.openUrl(ruleUrl);
        }
    }

    /**
     * Examples: code 200 gives an empty message. Code 500 with no network gives the fixed
     * network-trouble text. Code 500 with the network up returns the server's msg unchanged.
     */
    final String getNotSuccessInfo(int code, String msg) {
        if (200 != code) {
            if (!Utils.getInstance().isNetWorkAvailable()) {
                msg = "你的网络好像不太给力";
            }
        } else {
            msg = "";
        }
        return msg;
    }

    public boolean isPTCoupon() {
        return this.isPTCoupon;
    }

}
