/*
 * Presenter for the shopping bag screen. It turns taps from an IShoppingBagView into
 * ShoppingBagManager or network calls, and pushes the replies back into the view. The view's
 * getDependType() activity must be an RxActivity, because every request is cast to it and bound
 * until that activity's DESTROY event. Checkout goes from clickGoToPay either to checkGoods or to
 * getQuickPayData; quick pay can fall back to checkGoods, and clickCreateOrderButton runs
 * checkGoods with a QuickPayBean so it ends in getCreateOrderData. Mutating replies with code
 * "1000" post a Boolean on the manager's shopping-bag event bus rather than updating the view
 * directly.
 */
package com.pelvolin.ui.shoppingcart.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.bean.MapBean;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.common.util.rxviewhelper.HandlerNetBackInfoHelper;
import com.pelvolin.ui.common.util.rxviewhelper.RxBaseDataHelper;
import com.pelvolin.ui.coupon.manager.CanUseActivityPresenter;
import com.pelvolin.sell.JPTemaiDetailActivity;
import com.pelvolin.bean.BrandCoupon;
import com.pelvolin.ui.orderpay.adapter.JPExpireGoodsAdapter;
import com.pelvolin.sell.bean.PayPackageBean;
import com.pelvolin.sell.bean.WXFriendPayBean;
import com.pelvolin.ui.orderpay.gui.JPNewOrderConfirmActivity;
import com.pelvolin.sell.JPPayInterimPageActivity;
import com.pelvolin.ui.orderpay.gui.JPTemaiAddDeliveryAddressActivity;
import com.pelvolin.sell.JPWXFriendsPayActivity;
import com.pelvolin.ui.orderpay.gui.MerchantsBankPayActivity;
import com.pelvolin.sell.YinlianPayActivity;
import com.pelvolin.sell.manager.JPPayManager;
import com.pelvolin.ui.orderpay.manager.PayCompletedCallback;
import com.pelvolin.ui.orderpay.manager.SellUtils;
import com.pelvolin.ui.orderpay.manager.WXPay;
import com.pelvolin.sell.bean.JPCoupon;
import com.pelvolin.sell.bean.JPShoppingBag;
import com.pelvolin.sell.bean.JPShoppingBagGoods;
import com.pelvolin.sell.bean.JPShoppingGoodsBean;
import com.pelvolin.ui.shoppingcart.bean.QuickPayBean;
import com.pelvolin.ui.shoppingcart.gui.JPNewShoppingBagActivity;
import com.pelvolin.ui.shoppingcart.net.GetBrandCouponNet;
import com.pelvolin.ui.shoppingcart.net.GetQuickPayNet;
import com.pelvolin.ui.shoppingcart.net.ShoppingCartCreateOrderNet;
import com.pelvolin.sell.shoppingbag.view.IShoppingBagView;
import com.pelvolin.sell.shoppingbag.view.SellShoppingBagItemView;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.statist.manager.PerformanceStatistic;
import com.pelvolin.util.ControllerUtil;
import com.pelvolin.util.RxLifecycleHelper.ActivityEvent;
import com.pelvolin.util.RxLifecycleHelper.RxActivity;
import com.pelvolin.util.SellApiPrefs;
import com.pelvolin.util.SellDialogUtils;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;
import com.pelvolin.util.notifiation.JpNotifiationManager;
import com.pelvolin.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class JPShoppingBagActivityPresent {

    /**
     * Singleton taken in the constructor. Its current bag (getmJpShoppingBag) feeds the statistics
     * strings, the stock check and the coupon lookup, so those paths read whatever bag the manager
     * last stored.
     */
    private ShoppingBagManager mShoppingBagManager;
    private IShoppingBagView mIShoppingBagView;
    /**
     * Set only when a count increase is requested. modifCount uses it when a reply has code
     * "2004". It is never cleared, so a later "2004" reply to a decrease still acts on the row
     * that was last increased.
     */
    private SellShoppingBagItemView sellShoppingBagItemView;
    /**
     * Becomes true on the first reply that reaches getShoppingBagData's subscriber. After that,
     * PerformanceStatistic.pageRequest is reported at most once per presenter instance, while the
     * data-filling timings are recorded on every load.
     */
    private boolean hasCompletedForShoppingbag;

    /**
     * Starts the bag screen from the application context, which is not an Activity, so Android
     * requires FLAG_ACTIVITY_NEW_TASK. The reset flag travels as the "reset" extra for the screen
     * to read.
     */
    public static void startShoppingBagAct(boolean reset) {
        Intent intent = new Intent(AppEngine.getApplication(), JPNewShoppingBagActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("reset", reset);
        AppEngine.getApplication().startActivity(intent);
    }

    /**
     * Only stores the view and fetches the manager; no request is sent until a load or click
     * method is called.
     */
    public JPShoppingBagActivityPresent(IShoppingBagView mIShoppingBagView) {
        this.mIShoppingBagView = mIShoppingBagView;
        mShoppingBagManager = ShoppingBagManager.getInstance();
    }

    /**
     * Only a positive push_noti value opens the main screen; zero or a negative value does
     * nothing.
     */
    public void goBack(int push_noti) {
        if(push_noti > 0){
            Controller.startActivity("com.pelvolin.ui.goodslist.gui.main.JPMainActivity");
        }
    }

    /**
     * Shows the given brand coupons and logs the tap. getSkuStr returns "" when the manager has no
     * bag yet, so the event still fires with an empty value.
     */
    public void clickGetBrandCouponEvent(List<BrandCoupon> brandCouponList) {
        mIShoppingBagView.setBrandCouponLayout(brandCouponList);
        StatisticAgent.onEvent("click_shoppingbag_discount", getSkuStr(mShoppingBagManager.getmJpShoppingBag()));
    }

    /**
     * The view's cart entry state comes from Utils.getTaobaoCart, evaluated against the host
     * activity.
     */
    public void checkNeedShowTaobaoCart() {
        mIShoppingBagView.setTaoBaoCarState(Utils.getInstance().getTaobaoCart(mIShoppingBagView.getDependType()));
    }

    /**
     * Opens a fixed cart page in the in-app web view and logs the tap; the passed activity is not
     * consulted.
     */
    public void clickTaoBaoCartEvent(Activity mActivity) {
        ControllerUtil.startWebViewActivity("http://h5.m.taobao.com/mlapp/cart.html", 0, false, -1);
        StatisticAgent.onEvent("click_temai_shoppingbag_taobao", "");
    }


    public void clickDirectButton(String url) {
        Controller.startActivityForUri(url);
    }

    /**
     * Opens the goods detail screen by goods id, with the bag activity as the launching context.
     */
    public void clickToJumpDetail(JPShoppingBagGoods bean) {
        JPTemaiDetailActivity.startTemaiDetailAct(mIShoppingBagView.getDependType(), bean.getGoods_id());
    }

    /**
     * Only goods whose status is 1 are re-added, always with quantity 1. The add request is
     * asynchronous, so the empty-bag check below reads cart_sku as it was before the add's reply
     * arrives; with no stored bag, no event is logged.
     */
    public void clickStateButton(JPShoppingBagGoods bean) {
        if (bean != null && 1 == bean.getGoods_status()) {
            addToShoppingBag(bean.getGoods_id(), bean.getSku_id(), 1);
            if (mShoppingBagManager.getmJpShoppingBag() != null) {
                if (mShoppingBagManager.getmJpShoppingBag().getCart_sku() == 0) //购物袋没商品
                    StatisticAgent.onEvent("click_temai_shoppingbagempty_rejoin", bean.getSku_id());
                else
                    StatisticAgent.onEvent("click_temai_shoppingbag_rejoin", bean.getSku_id());
            }
        }
    }

    /**
     * An increase asks for getTotalNum()+1 (3 becomes 4) and remembers the row for a possible
     * "2004" reply. A decrease is sent only when getNum() is at least 2, asking for
     * getTotalNum()-1. With getNum() of 1 no request goes out, but the cut event is still logged.
     */
    public void clickAddOrDownCount(SellShoppingBagItemView sellShoppingBagItemView, boolean isAdd, JPShoppingBagGoods bean) {
        if (isAdd) {
            this.sellShoppingBagItemView = sellShoppingBagItemView;
            modifCount(bean.getGoods_id(), bean.getSku_id(), bean.getTotalNum() + 1);
            StatisticAgent.onEvent("click_temai_shoppingbag_add", bean.getSku_id());
        } else {
            if (bean.getNum() >= 2) {
                modifCount(bean.getGoods_id(), bean.getSku_id(), bean.getTotalNum() - 1);
            }
            StatisticAgent.onEvent("click_temai_shoppingbag_cut", bean.getSku_id());
        }
    }

    /**
     * 网络：  购物车修改数量
     */
    private void modifCount(String goodsId, String skuId, final int num) {
        // The loading layer stays up until the reply arrives; the subscriber sets the content
        // layer back before it looks at the result.
        mIShoppingBagView.setNowContentViewLayer(IContentLayout.LAYER_LOADING);
        mShoppingBagManager.modifyCount(goodsId, skuId, num)
                .compose(((RxActivity) mIShoppingBagView.getDependType()).<MapBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        mIShoppingBagView.setNowContentViewLayer(IContentLayout.LAYER_CONTENT);
                        // The message toast and the refresh post happen only when the HTTP helper
                        // returns false; when it returns true, it has shown its own toast with
                        // "操作失败！".
                        if (!HandlerNetBackInfoHelper.handleHttpCodeShowToast(mIShoppingBagView.getDependType(), "操作失败！", mapBean.getHttpCode())) {
                            Utils.getInstance().showShort(mapBean.getMsg(), mIShoppingBagView.getDependType());
                            if (mapBean.getCode().equals("1000")) {
                                // On success, false is posted on the bag event bus; the manager's
                                // subscribers decide what that value triggers.
                                mShoppingBagManager.getShoppingBagEventBus().post(Boolean.class, false);
                            }
                        }
                        // This check sits outside the HTTP guard, so it runs on every reply whose
                        // code is "2004", as long as a row was ever stored.
                        if (mapBean.getCode().equals("2004") && sellShoppingBagItemView != null) {
                            mIShoppingBagView.setAddButtonEnable(sellShoppingBagItemView);
                        }
                    }
                });
    }

    /**
     * Logs the settle tap, then picks the checkout path. The coupon code is "" when the bag has no
     * coupon. IsSupportQuickSett 0 runs the stock check and goes to the full confirm screen; any
     * other value first asks for quick-pay data with an empty address and payment type.
     */
    public void clickGoToPay(JPShoppingBag mJpShoppingBag) {
        StatisticAgent.onEvent("click_temai_shoppingbag_settle", getSkuStr(mJpShoppingBag));
        String couponCode = "";
        if (mJpShoppingBag.getCoupon() != null) {
            couponCode = mJpShoppingBag.getCoupon().getCoupon_code();
        }
        if (mJpShoppingBag.getIsSupportQuickSett() == 0)//不允许快捷结算
            checkGoods(couponCode, mJpShoppingBag.getActivity_ids());
        else//允许快捷结算
            getQuickPayData("", "", couponCode, mJpShoppingBag.getActivity_ids());
    }

    //检查商品是否可以结算
    private void checkGoods(final String couponCode, final String activityIds) {
        // A null QuickPayBean selects the normal flow: full-screen loading, page source "1", and
        // on success the order confirm or address screen instead of creating an order directly.
        checkGoods(couponCode, activityIds, null);
    }

    //检查商品是否可以结算
    private void checkGoods(final String couponCode, final String activityIds, final QuickPayBean bean) {
        // The page source sent to the server is "1" for the normal flow and "3" when a
        // QuickPayBean is present. The bean also decides whether the quick-pay panel or the whole
        // content layout shows the loading state.
        String pageFrom = "1";
        if(bean != null){
            mIShoppingBagView.setQuickPayViewIsLoadingInfo(true);
            pageFrom = "3";
        }else{
            mIShoppingBagView.setNowContentViewLayer(IContentLayout.LAYER_LOADING);
        }
        mShoppingBagManager.checkGoodsFromShoppingBag(couponCode, activityIds, pageFrom)
                .compose(((RxActivity) mIShoppingBagView.getDependType()).<MapBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // Clears the same loading indicator that was turned on before the request.
                        if(bean != null){
                            mIShoppingBagView.setQuickPayViewIsLoadingInfo(false);
                        }else{
                            mIShoppingBagView.setNowContentViewLayer(IContentLayout.LAYER_CONTENT);
                        }
                        if (!HandlerNetBackInfoHelper.handleHttpCodeShowToast(mIShoppingBagView.getDependType(), ((RxActivity) mIShoppingBagView.getDependType()).getString(R.string.data_error2), mapBean.getHttpCode())) {
                            // Branch order matters. msg_code 3 or 2 opens the expired-goods dialog
                            // only when the returned list is non-empty; otherwise it falls
                            // through. For example, msg_code 2 with an empty list and a bean goes
                            // on to create the order. msg_code 3 passes toast=false and 2 passes
                            // toast=true, and that flag becomes deleteGoods' isShowToast when the
                            // user confirms.
                            if ("1000".equals(mapBean.getCode())) {
                                int msg_code = (int) mapBean.get("msg_code");
                                List<JPShoppingBagGoods> goodsList = (List<JPShoppingBagGoods>) mapBean.get("data");
                                if (msg_code == 3 && !Utils.getInstance().isEmpty(goodsList)) {
                                    showDialog(mIShoppingBagView.getDependType(), goodsList, false, mapBean.getMsg());
                                } else if (msg_code == 2 && !Utils.getInstance().isEmpty(goodsList)) {
                                    showDialog(mIShoppingBagView.getDependType(), goodsList, true, mapBean.getMsg());
                                } else if (msg_code == 4) { // 活动结束清空购物袋弹框
                                    showActivityOverDialog(mIShoppingBagView.getDependType(), mapBean.getMsg());
                                } else if (msg_code == 5) {// 收货地址不支持弹框
                                    showNotSupportDialog(mIShoppingBagView.getDependType(), goodsList, mapBean.getMsg(), couponCode);
                                }else if(bean != null){
                                    // Quick path: creates the order directly from the bean's
                                    // address id and payment type, with an empty shop_data string
                                    // and the coupon code from the caller.
                                    getCreateOrderData(UserPrefs.getInstance(mIShoppingBagView.getDependType().getApplicationContext()).getUserName(), "" + bean.getAddress().getId(), bean.getPayment().getType(), "", couponCode);
                                }else {
                                    // Normal path: the coupon code here comes from the manager's
                                    // stored bag, not from the couponCode argument. A logged-in
                                    // user goes to order confirmation; otherwise the address-entry
                                    // screen opens first.
                                    JPCoupon jpCoupon = mShoppingBagManager.getmJpShoppingBag().getCoupon();
                                    if (UserPrefs.getInstance(mIShoppingBagView.getDependType()).isLogin()) {
                                        JPNewOrderConfirmActivity.startOrderConfirmAct(mIShoppingBagView.getDependType(), jpCoupon == null ? "" : jpCoupon.getCoupon_code(), "0");
                                    } else {
                                        JPTemaiAddDeliveryAddressActivity.startTemaiAddDeliveryAddressAct(mIShoppingBagView.getDependType());
                                    }
                                }
                            } else {
                                Utils.getInstance().showShort(mapBean.getMsg(), mIShoppingBagView.getDependType());
                            }
                        }
                    }
                });
    }

    /**
     * Goods that are not history ask for confirmation before deleting, and the dialog always shows
     * a toast. History goods are deleted at once with a toast. The isShowToast argument is not
     * consulted. The statistics step dereferences the manager's bag, so a bag must already be
     * stored.
     */
    public void clickDeleteButton(boolean isShowToast, int type, JPShoppingBagGoods mJpShoppingBagGoods) {
        ArrayList<JPShoppingBagGoods> lists = new ArrayList<JPShoppingBagGoods>();
        lists.add(mJpShoppingBagGoods);
        if (!mJpShoppingBagGoods.isHistory()) {
            showDelGoodsDialog(mIShoppingBagView.getDependType(), type, lists);
        } else {
            deleteGoods(true, mShoppingBagManager.getStrFromDeleteGoods(lists), "" + type);
        }
        if (mShoppingBagManager.getmJpShoppingBag().getCart_sku() == 0) //购物袋没商品
            StatisticAgent.onEvent("click_temai_shoppingbagempty_del", mJpShoppingBagGoods.getSku_id());
        else
            StatisticAgent.onEvent("click_temai_shoppingbag_del", mJpShoppingBagGoods.getSku_id());
    }

    /**
     * Follows the goods' jump URI, then logs a block event with its activity name, server JSON
     * string and record value.
     */
    public void clickHotGoods(JPShoppingGoodsBean bean) {
        Controller.startActivityForUri(bean.getGoods_jump_url());
        StatisticAgent.onBlockEvent(bean.getActivityname(), bean.getServer_jsonstr(), bean.getX_record());
    }

    /**
     * 网络：  删除商品
     *
     * @param isShowToast
     * @param goodsInfo
     */
    public void deleteGoods(final boolean isShowToast, String goodsInfo, String type) {
        // Delete reports its HTTP failures through handleHttpCodeNotContentLayout instead of the
        // shared helper, so isShowToast can silence both the failure toast and the server message.
        mIShoppingBagView.setNowContentViewLayer(IContentLayout.LAYER_LOADING);
        mShoppingBagManager.deleteFromShopingBag(goodsInfo, type).compose(((RxActivity) mIShoppingBagView.getDependType()).<MapBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        mIShoppingBagView.setNowContentViewLayer(IContentLayout.LAYER_CONTENT);
                        if (!handleHttpCodeNotContentLayout(isShowToast, "删除失败", mapBean)) {
                            if (mapBean.getCode().equals("1000")) {
                                // A successful delete posts false, as count changes do; adding or
                                // receiving a coupon posts true instead.
                                mShoppingBagManager.getShoppingBagEventBus().post(Boolean.class, false);
                            }
                            if (isShowToast)
                                Utils.getInstance().showShort(mapBean.getMsg(), mIShoppingBagView.getDependType());
                        }
                    }
                });
    }

    /**
     * Opens the main screen with fromWhere 1 on its first tab, logs the tap with the bag's sku
     * string, then finishes the bag activity so it leaves the back stack.
     */
    public void clickBlankGoButton(JPShoppingBag mJpShoppingBag) {
        Intent intent = Controller.createIntent("com.pelvolin.ui.goodslist.gui.main.JPMainActivity");
        intent.putExtra("fromWhere", 1);
        intent.putExtra("isFirstTab", true);
        Controller.startActivity(intent);
        StatisticAgent.onEvent("click_temai_shoppingbagempty_today", getSkuStr(mJpShoppingBag));
        mIShoppingBagView.getDependType().finish();
    }

    /**
     * Opens the browsing-history list and logs the tap; the bag screen stays open.
     */
    public void clickBlankGoHistoryButton(JPShoppingBag mJpShoppingBag) {
        Controller.startActivity("com.pelvolin.ui.personalcenter.gui.JPBrowsRecordListActivity");
        StatisticAgent.onEvent("click_temai_shoppingbagempty_scan", getSkuStr(mJpShoppingBag));
    }

    /**
     * Passes the current coupon code so the coupon screen can mark it. A null coupon or an empty
     * code both send "".
     */
    public void clickCouponButton(JPCoupon mCoupon) {
        if (null != mCoupon && !TextUtils.isEmpty(mCoupon.getCoupon_code()))
            CanUseActivityPresenter.startCouponActivity(mIShoppingBagView.getDependType(), mCoupon.getCoupon_code());
        else
            CanUseActivityPresenter.startCouponActivity(mIShoppingBagView.getDependType(), "");
    }


    /**
     * 网络：  添加到购物车
     */
    public void addToShoppingBag(String goodsId, String skuId, int num) {
        // Shared loading layer, cleared first thing in the subscriber whatever the result.
        mIShoppingBagView.setNowContentViewLayer(IContentLayout.LAYER_LOADING);
        mShoppingBagManager.addToShopingBag(goodsId, skuId, num)
                .compose(((RxActivity) mIShoppingBagView.getDependType()).<MapBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        mIShoppingBagView.setNowContentViewLayer(IContentLayout.LAYER_CONTENT);
                        if (!HandlerNetBackInfoHelper.handleHttpCodeShowToast(mIShoppingBagView.getDependType(), "加入失败", mapBean.getHttpCode())) {
                            Utils.getInstance().showShort(mapBean.getMsg(), mIShoppingBagView.getDependType());
                            if (mapBean.getCode().equals("1000")) {
                                // Unlike delete and count changes, a successful add posts true on
                                // the bag event bus.
                                mShoppingBagManager.getShoppingBagEventBus().post(Boolean.class, true);
                            }
                        }
                    }
                });
    }

    /**
     * Public entry that simply forwards to the private request below.
     */
    public void clickReceiveBrandCouponButton(final String couponId) {
        receiveBrandCoupon(couponId);
    }

    /**
     * 网络： 领取优惠券
     */
    private void receiveBrandCoupon(final String couponId) {
        // The third argument tracks the coupon row's state: 0 while waiting, 2 after code "1000",
        // and 3 after code "2002". Any other code leaves the row at 0 with only the server message
        // shown.
        mIShoppingBagView.setBrandCouponItemViewIsLoadding(true, couponId, 0);
        GetBrandCouponNet.getBrandCouponNet(couponId)
                .onErrorReturn(new Func1<Throwable, MapBean>() {  //防止报错中断观察者事件序列
                    @Override
                    public MapBean call(Throwable throwable) {
                        throwable.printStackTrace();
                        return new MapBean();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .compose(((RxActivity) mIShoppingBagView.getDependType()).<MapBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        mIShoppingBagView.setBrandCouponItemViewIsLoadding(false, couponId, 0);
                        if (!HandlerNetBackInfoHelper.handleHttpCodeShowToast(mIShoppingBagView.getDependType(), "领取失败", mapBean.getHttpCode())) {
                            Utils.getInstance().showShort(mapBean.getMsg(), mIShoppingBagView.getDependType());
                            if (mapBean.getCode().equals("1000")) {
                                mShoppingBagManager.getShoppingBagEventBus().post(Boolean.class, true);
                                mIShoppingBagView.setBrandCouponItemViewIsLoadding(false, couponId, 2);
                            } else if (mapBean.getCode().equals("2002")) {
                                mIShoppingBagView.setBrandCouponItemViewIsLoadding(false, couponId, 3);
                            }
                        }
                    }
                });
    }


    /**
     * Convenience overload that always shows the loading layer first.
     */
    public void getShoppingBagData(boolean isResrt, String couponCode, String cancelCoupon) {
        getShoppingBagData(true, isResrt, couponCode, cancelCoupon);
    }

    /**
     * 网络： 加载购物袋数据
     */
    public void getShoppingBagData(boolean isShowLoadingView, boolean isResrt, String couponCode, String cancelCoupon) {
        // Pass false for a silent refresh that keeps the current content visible while loading.
        if (isShowLoadingView)
            mIShoppingBagView.setNowContentViewLayer(IContentLayout.LAYER_LOADING);
        // Unlike the other requests, this one is composed with RxBaseDataHelper against the view's
        // content layout instead of being bound directly to the activity lifecycle here.
        mShoppingBagManager.getShoppingBagList(mIShoppingBagView.getDependType(), isResrt, couponCode, cancelCoupon)
                .compose(RxBaseDataHelper.applyMapBeanDataForContentLayout(mIShoppingBagView.getContentLayout(), mIShoppingBagView.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // The data-filling start time is recorded on every reply, but the end time
                        // below only when the HTTP result maps to the content layer.
                        PerformanceStatistic.getInstance().setDataFillingStartTime();
                        /**
                         * 性能统计相关代码
                         */
                        if (!hasCompletedForShoppingbag) {
                            hasCompletedForShoppingbag = true;
                            PerformanceStatistic.getInstance().pageRequest(mapBean);
                        }

                        /**
                         加载数据逻辑
                         */
                        mIShoppingBagView.loadShoppingListDataEnd();
                        // The HTTP code is turned into a layer for the view. Only LAYER_CONTENT
                        // goes on to read the business code; any other layer is left on screen as
                        // is.
                        int layout = HandlerNetBackInfoHelper.getHandleHttpCodeToLayou(mIShoppingBagView.getDependType(), mapBean.getHttpCode());
                        mIShoppingBagView.setNowContentViewLayer(layout);
                        if (layout == IContentLayout.LAYER_CONTENT) {
                            if (mapBean.getCode().equals("1000")) {
                                JPShoppingBag shoppingBag = (JPShoppingBag) mapBean.get("data");
                                // When the data does not map to 1, it is replaced with an empty
                                // JPShoppingBag, so setViewData and the bottom bar always get a
                                // non-null bag. The exposure step then needs that bag's goods list
                                // to be non-null.
                                if (HandlerNetBackInfoHelper.getHandleDataToLayou(shoppingBag) != 1) {
                                    shoppingBag = new JPShoppingBag();
                                }
                                addExposeStatic(shoppingBag.getGoods());
                                mIShoppingBagView.setViewData(shoppingBag);
                                // The bottom bar is enabled only when cart_sku is non-zero, and it
                                // shows the real total and the reduction amount from the same bag.
                                mIShoppingBagView.setBootmViewData(shoppingBag.getCart_sku() != 0, shoppingBag.getTotal_real_price(), shoppingBag.getTotal_reduce_money());
                            } else if ("2003".equals(mapBean.getCode())) {
                                // Code "2003" clears the coupon info (type 1, empty text) before
                                // the activity-over dialog opens.
                                mIShoppingBagView.setCouponInfo(1, ""); // 清空优惠券
                                SellDialogUtils.getInstance().showActivityOverDialog(mIShoppingBagView.getDependType(), mapBean.getMsg());
                            } else if ("2002".equals(mapBean.getCode())) {
                                // Code "2002" reopens the bag screen with CLEAR_TOP and finishes
                                // this instance, so the bag is rebuilt from a fresh activity.
                                Intent intent = Controller.createIntent("com.pelvolin.ui.shoppingcart.gui.JPNewShoppingBagActivity");
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                Controller.startActivity(intent);
                                mIShoppingBagView.getDependType().finish();
                            } else if ("3004".equals(mapBean.getCode())) {
                                // Code "3004" shows the server message and closes the screen.
                                Utils.getInstance().showShort(mapBean.getMsg(), mIShoppingBagView.getDependType());
                                mIShoppingBagView.getDependType().finish();
                            } else {
                                // Any other code overrides the content layer set above with the
                                // server-error layer.
                                mIShoppingBagView.setNowContentViewLayer(IContentLayout.LAYER_SERVER_ERROR);
                                Utils.getInstance().showShort(mapBean.getMsg(), mIShoppingBagView.getDependType());
                            }
                            PerformanceStatistic.getInstance().setDataFillingEndTime();
                        }
                    }
                });
    }

    /**
     * 网络 ：去结算的弹出框方式获得数据
     */
    public void getQuickPayData(String addrId, String payTypeld, final String couponCode, final String activityIds) {
        // The whole screen shows loading while the quick-pay data is fetched; the subscriber
        // restores the content layer first.
        mIShoppingBagView.setNowContentViewLayer(IContentLayout.LAYER_LOADING);
        GetQuickPayNet.getQuickPayNet(addrId, payTypeld, couponCode)
                .onErrorReturn(new Func1<Throwable, MapBean>() {  //防止报错中断观察者事件序列
                    @Override
                    public MapBean call(Throwable throwable) {
                        throwable.printStackTrace();
                        return new MapBean();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .compose(((RxActivity) mIShoppingBagView.getDependType()).<MapBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        mIShoppingBagView.setNowContentViewLayer(IContentLayout.LAYER_CONTENT);
                        // Toasts in this flow use the application context, not the bag activity.
                        if (!HandlerNetBackInfoHelper.handleHttpCodeShowToast(AppEngine.getApplication(), "加载失败", mapBean.getHttpCode())) {
                            if ("1000".equals(mapBean.getCode())) {//成功
                                QuickPayBean data = (QuickPayBean) mapBean.getOfType("data");
                                int nLayout = HandlerNetBackInfoHelper.getHandleDataToLayou(data);
                                if (nLayout == IContentLayout.LAYER_CONTENT) {
                                    // Only a payment type that SellUtils reports as supported
                                    // opens the quick-pay panel. Otherwise the flow drops to the
                                    // normal check-and-confirm path with the same coupon and
                                    // activity ids.
                                    if (SellUtils.getInstance().checkIsSupportPayType(data.getPayment().getType(), mIShoppingBagView.getDependType().getApplicationContext())) {
                                        mIShoppingBagView.setQuickPayDataInfo(data);
                                    } else {
                                        checkGoods(couponCode, activityIds);// 判断后，再跳转去结算
                                    }
                                } else {
                                    Utils.getInstance().showShort(mapBean.getMsg(), AppEngine.getApplication());
                                }
                            } else if (mapBean.getCode().equals("2005") || mapBean.getCode().equals("2006")) {
                                checkGoods(couponCode, activityIds);
                            } else {
                                Utils.getInstance().showShort(mapBean.getMsg(), AppEngine.getApplication());
                            }
                        }
                    }

                });
    }


    /**
     * Switching address or payment inside the quick-pay panel leaves quick pay for the full
     * confirm screen. The caller chooses the statistics event name.
     */
    public void clickChangeDataButton(QuickPayBean bean, String mCouponCode, String activityName) {
        JPNewOrderConfirmActivity.startOrderConfirmAct(mIShoppingBagView.getDependType(), mCouponCode, "0");
        StatisticAgent.onEvent(activityName, getSkuStr(mShoppingBagManager.getmJpShoppingBag()));
    }

    /**
     * Passing the bean makes checkGoods take the quick path. After a clean check, it calls
     * getCreateOrderData with the bean's address and payment type.
     */
    public void clickCreateOrderButton(QuickPayBean bean, String mCouponCode) {
        checkGoods(mCouponCode, mShoppingBagManager.getmJpShoppingBag().getActivity_ids(), bean);
        StatisticAgent.onEvent("click_shoppingbag_gotopay", getSkuStr(mShoppingBagManager.getmJpShoppingBag()));
    }

    /**
     * Kept as fields so they live beyond the subscriber call. wxpay is created lazily on the first
     * WeChat-type payment and reused after that.
     */
    private PayCompletedCallback payCompletedCallBack;
    private WXPay wxpay;

    /**
     * 网络 ：return 创建的订单数据
     */
    public void getCreateOrderData(String username, final String addr, final String pay_type, String shop_data, final String coupon_code) {
        // The quick-pay panel, not the content layer, shows loading while the order is created.
        mIShoppingBagView.setQuickPayViewIsLoadingInfo(true);
        ShoppingCartCreateOrderNet.getCreateOrderInfo(username, addr, pay_type, shop_data, coupon_code)
                .onErrorReturn(new Func1<Throwable, MapBean>() {  //防止报错中断观察者事件序列
                    @Override
                    public MapBean call(Throwable throwable) {
                        throwable.printStackTrace();
                        return new MapBean();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .compose(((RxActivity) mIShoppingBagView.getDependType()).<MapBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        mIShoppingBagView.setQuickPayViewIsLoadingInfo(false);
                        if (!HandlerNetBackInfoHelper.handleHttpCodeShowToast(AppEngine.getApplication(), "创建订单失败", mapBean.getHttpCode())) {
                            if ("1000".equals(mapBean.getCode())) {
                                JSONObject response = (JSONObject) mapBean.getOfType("data");
                                // Only data that the helper maps to 1 counts as a created order;
                                // any other value shows the server message.
                                int newCount = HandlerNetBackInfoHelper.getHandleDataToLayou(response);
                                if (newCount == 1) { // 创建订单成功，将数据全部置为0
                                    // The manager's bag is reset as soon as the order exists,
                                    // before any payment screen opens.
                                    ShoppingBagManager.getInstance().reset();
                                    String pay_no = response.optString("pay_no");//支付流水号
                                    String order_no = response.optString("order_no");//订单号
                                    String payType = response.optString("pay_type");//支付类型
                                    long expire_time = 0;
                                    long server_current_time = 0;
                                    // A reminder is scheduled only when both order_no and
                                    // expire_time are present. expire_time is scaled by 1000
                                    // before scheduling, so "1800" becomes 1800000. If parsing
                                    // fails, the values parsed so far remain and the reminder is
                                    // skipped.
                                    if (!TextUtils.isEmpty(order_no) && !TextUtils.isEmpty(response.optString("expire_time"))) {
                                        try {
                                            expire_time = Long.parseLong((String) response.get("expire_time"));//支付剩余时间
                                            server_current_time = Long.parseLong((String) response.get("server_current_time"));//返回的当前时间
                                            String orderNotifiation = JpNotifiationManager.getOrderNotifiation(order_no);
                                            JpNotifiationManager.createEndTimeNotifiation(orderNotifiation, "TYPE_ORDER" + pay_no, JpNotifiationManager.getOrderNotifiationTime(expire_time * 1000));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // The pay number, order number and type are stored before
                                    // dispatch, so later payment screens can read them.
                                    SellApiPrefs apiPrefs = SellApiPrefs.getInstance(mIShoppingBagView.getDependType().getApplicationContext());
                                    apiPrefs.setPay_no(pay_no);
                                    apiPrefs.setOrder_no(order_no);
                                    apiPrefs.setPayType(payType);
                                    try {
                                        if ("2".equals(payType) || "5".equals(payType) || "6".equals(payType)) {//支付宝支付
                                            // The interim page is opened before the payment SDK
                                            // call, so it sits under the payment flow. The
                                            // callback is kept in a field so it stays referenced
                                            // while the payment runs.
                                            jumpToPayPage(order_no);
                                            payCompletedCallBack = new PayCompletedCallback(mIShoppingBagView.getDependType(), order_no, pay_no);
                                            JPPayManager.requestAlipay(response.getString("pay_string"), mIShoppingBagView.getDependType(), payCompletedCallBack);
                                        } else if ("8".equals(payType) || "7".equals(payType)) {//微信支付
                                            jumpToPayPage(order_no);
                                            Object obj = response.get("pay_package");
                                            // pay_package is re-parsed from its string form, which
                                            // works whether the server sent a JSON object or a
                                            // JSON string.
                                            PayPackageBean payPackageBean = new PayPackageBean(new JSONObject(obj.toString()));
                                            if (wxpay == null) {
                                                wxpay = new WXPay(mIShoppingBagView.getDependType().getApplicationContext());
                                            }
                                            wxpay.goWXPay(payPackageBean, pay_no, order_no);
                                        } else if ("10".equals(payType)) {//微信支付
                                            WXFriendPayBean payPackageBean = new WXFriendPayBean(new JSONObject(response.get("pay_package").toString()));
                                            String pay_amount = (String) response.get("pay_amount");//支付金额
                                            // Time left is expire_time*1000 minus
                                            // server_current_time; for example, 2000 and 1500000
                                            // give 500000. If the expiry block was skipped or
                                            // failed, both values are 0 and the result is 0.
                                            long mTime = expire_time * 1000 - server_current_time;
                                            JPWXFriendsPayActivity.startWXFriendsPayAct(mIShoppingBagView.getDependType(), pay_amount, mTime, payPackageBean, order_no, 1);
                                        } else if ("11".equals(payType)) {//银联支付
                                            // In this branch, and in the final branch, pay_package
                                            // is cast straight to JSONObject rather than
                                            // re-parsed, so it must arrive as an object.
                                            String tn = ((JSONObject) response.get("pay_package")).optString("pay_tno");
                                            YinlianPayActivity.startYinlianActivity(mIShoppingBagView.getDependType(), tn);
                                        } else {//其余方式支付
                                            // When pay_url is empty, no payment screen opens, but
                                            // the order was already created and stored.
                                            String pay_url = ((JSONObject) response.get("pay_package")).optString("pay_url");
                                            if (!TextUtils.isEmpty(pay_url))
                                                MerchantsBankPayActivity.startMerchantsBankActivity(mIShoppingBagView.getDependType(), pay_url, 1);
                                        }

                                    } catch (JSONException e) {
                                        // A JSON error stops the dispatch part-way, yet the
                                        // red-count refresh below is still posted.
                                        e.printStackTrace();
                                    }
                                    // Posted on the default EventBus with tag "RefreshRedCount",
                                    // separate from the manager's bag event bus.
                                    EventBus.getDefault().post("orderConfirm", "RefreshRedCount"); // 红点
                                } else {
                                    Utils.getInstance().showShort(mapBean.getMsg(), AppEngine.getApplication());
                                }
                            } else {
                                Utils.getInstance().showShort(mapBean.getMsg(), AppEngine.getApplication());
                            }
                        }
                    }
                });
    }

    //跳转至支付中转页面
    private void jumpToPayPage(String order_no) {
        JPPayInterimPageActivity.startPayInterimPageAct(mIShoppingBagView.getDependType(), order_no);
    }

    /**
     * @param isShowToast
     * @param msgInfo
     * @param mapBean
     * @return true 中断流程（没内容数据加载）
     */
    public boolean handleHttpCodeNotContentLayout(boolean isShowToast, String msgInfo, MapBean mapBean) {
        // Any HTTP code other than 200 stops the flow. For example, 500 with the network up toasts
        // msgInfo; with the network down it toasts network_error. Both toasts show only when
        // isShowToast is true.
        boolean breakFlow = false;
        if (200 != mapBean.getHttpCode()) {
            breakFlow = true;
            if (Utils.getInstance().isNetWorkAvailable(mIShoppingBagView.getDependType())) {
                if (isShowToast)
                    Utils.getInstance().showShort(msgInfo, mIShoppingBagView.getDependType());
            } else {
                if (isShowToast)
                    Utils.getInstance().showShort(R.string.network_error, mIShoppingBagView.getDependType());
            }
        }
        return breakFlow;
    }


    /**
     * Skips history goods and blank sku ids. A comma goes before every appended id but the first,
     * so A, B and a trailing history item give "A,B". The goods list must be non-null.
     */
    public String getSkuStr(JPShoppingBag mJpShoppingBag) {
        // A null bag yields "", so the statistics calls can pass an unloaded bag.
        if (mJpShoppingBag == null) {
            return "";
        } else {
            List<JPShoppingBagGoods> lists = mJpShoppingBag.getGoodsbean();
            StringBuilder sb = new StringBuilder("");
            JPShoppingBagGoods bean = null;
            for (int i = 0; i < lists.size(); i++) {
                bean = lists.get(i);
                // A null entry is skipped as well, so the comma test on the builder length never
                // leaves a leading comma.
                if (bean != null && !bean.isHistory() && !TextUtils.isEmpty(bean.getSku_id())) {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(bean.getSku_id());
                }
            }
            return sb.toString();
        }
    }


    //过期商品提示
    private void showDialog(final Activity mActivity, final List<JPShoppingBagGoods> goodsList, final boolean toast, String title) {
        //过期列表
        View view = LayoutInflater.from(mActivity).inflate(R.layout.sell_shoppingbag_expiregoods_list, null);
        // The server message replaces the layout's title only when it is non-empty.
        TextView titleView = (TextView) view.findViewById(R.id.sell_order_confir_tv_dialog_title);
        if (!TextUtils.isEmpty(title))
            titleView.setText(title);
        ListView listView = (ListView) view.findViewById(R.id.jp_list);
        Utils.getInstance().setOverScrollMode(listView);
        JPExpireGoodsAdapter adapter = new JPExpireGoodsAdapter(mActivity, goodsList);
        listView.setAdapter(adapter);
        // The list view is filled before this check, but the dialog is shown only while the
        // activity is not finishing.
        if (!mActivity.isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
            builder.setTitleVisible(false)
                    .setView(view)
                    .setPositiveButton(R.string.sell_shoppingbag_expire_goods_btn,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Removes every listed goods item with delete type "1" and
                                    // hides the quick-pay panel. The toast flag set by checkGoods
                                    // decides whether the server message is shown.
                                    deleteGoods(toast, mShoppingBagManager.getStrFromDeleteGoods(goodsList), "1");
                                    mIShoppingBagView.setQuickPayViewShowOrHide(false);
                                }
                            });
            CustomDialog alert = builder.create();
            // Tapping outside dismisses the dialog without deleting anything.
            alert.setCanceledOnTouchOutside(true);
            alert.show();
        }
    }

    //删除
    public void showDelGoodsDialog(Activity act, final int from_type, final ArrayList<JPShoppingBagGoods> list) {
        // When there is no usable activity, a failure toast is shown instead of the dialog and
        // nothing is deleted.
        if (act == null || act.isFinishing()) {
            Utils.getInstance().showShort("删除失败，请稍后重试！", act);
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(act);
        builder.setTitleVisible(false).setMessage(R.string.sell_shoppingbag_goods_delete_notice)
                .setPositiveButton(R.string.fav_edit_del, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The delete type is the caller's from_type as text, and this path always
                        // shows the result toast.
                        deleteGoods(true, mShoppingBagManager.getStrFromDeleteGoods(list), "" + from_type);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        CustomDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    //购物袋清空提示框——活动结束
    public void showActivityOverDialog(final Activity act, String info) {
        if (act == null || act.isFinishing()) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(act);
        builder.setTitleVisible(false).setMessage(info)
                .setPositiveButton(R.string.sell_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming posts false on the bag event bus and closes the quick-pay
                        // panel. The dialog cannot be dismissed by touching outside, so OK is the
                        // only exit.
                        mShoppingBagManager.getShoppingBagEventBus().post(Boolean.class, false);
                        mIShoppingBagView.setQuickPayViewShowOrHide(false);
                    }
                });
        CustomDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Joins each goods item's server JSON string with commas, so items a, b, c give "a,b,c", and
     * sends one exposure event. An empty list sends nothing; the list must not be null.
     */
    private void addExposeStatic(List<JPShoppingGoodsBean> goods) {
        if (goods.size() == 0)
            return;
        String paramValue = "";
        for (int i = 0; i < goods.size(); i++) {
            if (i == 0) {
                paramValue = goods.get(i).getServer_jsonstr();
            } else {
                paramValue = paramValue + "," + goods.get(i).getServer_jsonstr();
            }
        }
        StatisticAgent.onExposure("", paramValue);

    }

    /**
     * Reuses the expired-goods layout for goods the delivery address cannot serve. The message is
     * styled through setTextSpan, and the dialog is only shown while the activity is not
     * finishing.
     */
    private void showNotSupportDialog(Activity mActivity, final List<JPShoppingBagGoods> goodsList, final String msg, final String couponCode) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.sell_shoppingbag_expiregoods_list, null);
        TextView title = (TextView) view.findViewById(R.id.sell_order_confir_tv_dialog_title);
        if (!TextUtils.isEmpty(msg)) {
            title.setText(Utils.getInstance().setTextSpan(mActivity.getApplicationContext(), msg));
        }
        ListView listView = (ListView) view.findViewById(R.id.jp_list);
        Utils.getInstance().setOverScrollMode(listView);
        JPExpireGoodsAdapter adapter = new JPExpireGoodsAdapter(mActivity, goodsList);
        listView.setAdapter(adapter);
        if (!mActivity.isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
            builder.setTitleVisible(false).setView(view)
                    .setPositiveButton("移除商品", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            mIShoppingBagView.setQuickPayViewShowOrHide(false);
                            deleteGoods(true, mShoppingBagManager.getStrFromDeleteGoods(goodsList), "1");
                        }
                    })
                    .setNegativeButton("修改地址", new DialogInterface.OnClickListener() {
                        // Changing the address closes the dialog and the panel, then opens order
                        // confirmation with the coupon code that came into checkGoods.
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            mIShoppingBagView.setQuickPayViewShowOrHide(false);
                            JPNewOrderConfirmActivity.startOrderConfirmAct(mIShoppingBagView.getDependType(), couponCode, "0");
                        }
                    });
            CustomDialog alert = builder.create();
            alert.setCanceledOnTouchOutside(true);
            alert.show();
        }
    }

}
