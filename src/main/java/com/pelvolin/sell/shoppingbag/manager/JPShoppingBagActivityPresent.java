/*
 * Presenter for the shopping bag screen: it turns clicks from JPNewShoppingBagActivity into
 * requests through the ShoppingBagManager returned by getInstance or through the quick-pay and
 * order nets, then updates the screen through IShoppingBagView or through named PresenterHelper
 * refreshes. Each request is bound to the activity's DESTROY event. Before the request it shows a
 * loading layer or a quick-pay loading state, and the subscriber restores that state before it
 * acts on the response code. Bag changes that succeed are announced by posting a Boolean on the
 * manager's event bus instead of editing the view directly. Checkout always runs checkGoods,
 * sometimes after getQuickPayData. Only a passing check leads to the order confirm screen or to
 * getCreateOrderData, which stores the order numbers and opens the matching payment screen.
 */
package com.pelvolin.sell.shoppingbag.manager;
import com.pelvolin.ui.shoppingcart.manager.ShoppingBagManager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.bean.BrandCoupon;
import com.pelvolin.bean.MapBean;
import com.pelvolin.ui.orderpay.gui.PTOrderConfirmActivity;
import com.pelvolin.sell.JPPayInterimPageActivity;
import com.pelvolin.ui.orderpay.gui.JPTemaiAddDeliveryAddressActivity;
import com.pelvolin.sell.JPTemaiDetailActivity;
import com.pelvolin.sell.JPWXFriendsPayActivity;
import com.pelvolin.sell.YinlianPayActivity;
import com.pelvolin.ui.orderpay.adapter.JPExpireGoodsAdapter;
import com.pelvolin.sell.bean.JPCoupon;
import com.pelvolin.sell.bean.JPShoppingBag;
import com.pelvolin.sell.bean.JPShoppingBagGoods;
import com.pelvolin.sell.bean.JPShoppingGoodsBean;
import com.pelvolin.sell.bean.PayPackageBean;
import com.pelvolin.sell.bean.WXFriendPayBean;
import com.pelvolin.sell.coupon.manager.CanUseActivityPresenter;
import com.pelvolin.sell.manager.JPPayManager;
import com.pelvolin.sell.manager.PayCompletedCallBack;
import com.pelvolin.ui.shoppingcart.bean.QuickPayBean;
import com.pelvolin.sell.shoppingbag.gui.JPNewShoppingBagActivity;
import com.pelvolin.ui.shoppingcart.net.GetBrandCouponNet;
import com.pelvolin.ui.shoppingcart.net.GetQuickPayNet;
import com.pelvolin.ui.shoppingcart.net.ShoppingCartCreateOrderNet;
import com.pelvolin.sell.shoppingbag.view.IShoppingBagView;
import com.pelvolin.sell.shoppingbag.view.SellShoppingBagItemView;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.common.util.rxviewhelper.HandlerNetBackInfoHelper;
import com.pelvolin.sell.util.PresenterHelper;
import com.pelvolin.util.SellApiPrefs;
import com.pelvolin.util.SellDialogUtils;
import com.pelvolin.ui.orderpay.manager.SellUtils;
import com.pelvolin.ui.orderpay.manager.WXPay;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.statist.manager.PerformanceStatistic;
import com.pelvolin.ui.Controller;
import com.pelvolin.util.ControllerUtil;
import com.pelvolin.util.RxLifecycleHelper.ActivityEvent;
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
     * Owning activity. It supplies bindUntilEvent for every request, hosts the dialogs and started
     * screens, and is finished on some response codes.
     */
    private JPNewShoppingBagActivity mContext;
    private IShoppingBagView mIShoppingBagView;
    /**
     * Shared manager taken from getInstance in the constructor. It holds the current JPShoppingBag
     * that the click handlers read for statistics, activity ids and the coupon.
     */
    private ShoppingBagManager mShoppingBagManager;
    /**
     * Created lazily with the application context on the first payment that takes the pay_package
     * branch, then reused for later payments through this presenter.
     */
    private WXPay wxpay;
    /**
     * Replaced on each payment that goes through requestAlipay, so it refers to the most recent
     * order.
     */
    private PayCompletedCallBack payCompletedCallBack;
    /**
     * Starts false and is only ever set to true, so PerformanceStatistic.pageRequest runs for the
     * first shopping bag response this presenter receives and never again.
     */
    private boolean hasCompletedForShoppingbag;

    public JPShoppingBagActivityPresent(JPNewShoppingBagActivity context, IShoppingBagView IShoppingBagView) {
        this.mIShoppingBagView = IShoppingBagView;
        this.mContext = context;
        mShoppingBagManager = ShoppingBagManager.getInstance();
    }

    /**
     * Item view from the most recent increase click. A decrease does not change it, and modifCount
     * reads it when the response code is "2004".
     */
    private SellShoppingBagItemView sellShoppingBagItemView;

    /**
     * Starts the bag screen from the application context instead of an activity, which is why
     * FLAG_ACTIVITY_NEW_TASK is added; the reset flag travels as the "reset" extra.
     */
    public static void startShoppingBagAct(boolean reset) {
        Intent mIntent = new Intent(AppEngine.getApplication(), JPNewShoppingBagActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.putExtra("reset", reset);
        AppEngine.getApplication().startActivity(mIntent);
    }


    /**
     * 返回首页
     *
     * @param push_noti
     */
    public void goBack(int push_noti) {
        // With push_noti at zero or below nothing is started here, and leaving the screen is left
        // to the caller.
        if (push_noti > 0) {
            Controller.startActivity("com.pelvolin.ui.goodslist.gui.main.JPMainActivity");
        }
    }

    /**
     * 点击领取折扣券
     *
     * @param brandCouponList
     */
    public void clickGetBrandCouponEvent(List<BrandCoupon> brandCouponList) {
        // The view method is addressed by name as a string, so this string must stay in step with
        // that method on the activity.
        PresenterHelper.doRefreshView(mContext, "setBrandCouponLayout", brandCouponList);
        // The statistic carries the comma-joined sku ids of the manager's current bag, built by
        // getSkuStr.
        JPStatistical.getInstance().actionStatist("click_shoppingbag_discount", getSkuStr(mShoppingBagManager.getmJpShoppingBag()));
    }

    public void checkNeedShowTaobaoCart() {
        // The view is told whether to show the cart entry, based on the state that Utils keeps for
        // this context.
        mIShoppingBagView.setTaoBaoCarState(Utils.getInstance().getTaobaoCart(mContext));
    }

    /**
     * 点击淘宝已有宝贝
     */
    public void clickTaoBaoCartEvent(Activity mActivity) {
        // Opens a fixed web page in the app's web view and then records the click with an empty
        // extra value.
        ControllerUtil.startWebViewActivity("http://h5.m.taobao.com/mlapp/cart.html", 0, false, -1);
        JPStatistical.getInstance().actionStatist("click_temai_shoppingbag_taobao", "");
    }

    /**
     * 点击选择列表跳转到详情页
     *
     * @param bean
     */
    public void clickToJumpDetail(JPShoppingBagGoods bean) {
        // Only the goods id is passed on; the sku chosen in the bag is not carried to the detail
        // screen.
        JPTemaiDetailActivity.startTemaiDetailAct(mContext, bean.getGoods_id());
    }

    /**
     * 点击重新加入购物袋
     *
     * @param bean
     */
    public void clickStateButton(JPShoppingBagGoods bean) {
        // Re-adding is offered only for goods whose status is 1. Other statuses and a null bean do
        // nothing, and no statistic is sent.
        if (bean != null && bean.getGoods_status() == 1) {
            // Always re-adds a single unit of the same sku through addToShoppingBag.
            addToShoppingBag(bean.getGoods_id(), bean.getSku_id(), 1);
            // The statistic is taken from the bag as it is at click time, before the add response
            // arrives. When the manager holds no bag, no statistic is sent.
            if (mShoppingBagManager.getmJpShoppingBag() != null) {
                if (mShoppingBagManager.getmJpShoppingBag().getCart_sku() == 0) {//表示页面是show blankpage
                    JPStatistical.getInstance().actionStatist("click_temai_shoppingbagempty_rejoin", bean.getSku_id());
                } else {
                    JPStatistical.getInstance().actionStatist("click_temai_shoppingbag_rejoin", bean.getSku_id());
                }
            }
        }
    }

    /**
     * 点击增加或者减少
     *
     * @param sellShoppingBagItemView
     * @param isAdd
     * @param bean
     */
    public void clickAddOrDownCount(SellShoppingBagItemView sellShoppingBagItemView, boolean isAdd, JPShoppingBagGoods bean) {
        // An increase asks for the total plus one, for example a total of 3 becomes 4. A decrease
        // asks for the total minus one, and only when getNum is at least 2, so a line at 1 is
        // never reduced to 0 here. The cut statistic is sent even when no request is made.
        if (isAdd) {
            // Remembered so that a "2004" response from modifCount can update this item's add
            // button.
            this.sellShoppingBagItemView = sellShoppingBagItemView;
            modifCount(bean.getGoods_id(), bean.getSku_id(), bean.getTotalNum() + 1);
            JPStatistical.getInstance().actionStatist("click_temai_shoppingbag_add", bean.getSku_id());
        } else {
            if (bean.getNum() >= 2) {
                modifCount(bean.getGoods_id(), bean.getSku_id(), bean.getTotalNum() - 1);
            }
            JPStatistical.getInstance().actionStatist("click_temai_shoppingbag_cut", bean.getSku_id());
        }
    }

    /**
     * Sends the new absolute count for one sku, not a delta. The loading layer covers the page
     * until the response arrives.
     */
    private void modifCount(String goodsId, String skuId, int num) {
        mIShoppingBagView.setNowContentViewLayer(IContentLayout.LAYER_LOADING);
        mShoppingBagManager.modifyCount(goodsId, skuId, num).compose(mContext.<MapBean>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                // The content layer is restored first, whatever the outcome, so the page never
                // stays on loading after a response.
                mIShoppingBagView.setNowContentViewLayer(IContentLayout.LAYER_CONTENT);
                // The helper is treated as having handled the response when it returns true. Only
                // when it returns false is the server message shown and the code checked.
                if (!HandlerNetBackInfoHelper.handleHttpCodeShowToast(mContext, "操作失败！", mapBean.getHttpCode())) {
                    Utils.getInstance().showShort(mapBean.getMsg(), mContext);
                    if (mapBean.getCode().equals("1000")) {
                        // Posting false on the manager's bus is how listeners learn that the bag
                        // changed; the view is not updated from this response directly.
                        mShoppingBagManager.getShoppingBagEventBus().post(Boolean.class, false);
                    }
                }
                // This check sits outside the HTTP check and needs a remembered item view, so it
                // only acts after at least one increase click.
                if (mapBean.getCode().equals("2004") && sellShoppingBagItemView != null) {
                    mIShoppingBagView.setAddButtonEnable(sellShoppingBagItemView);
                }
            }
        });
    }

    /**
     * 点击进入提交订单
     */
    public void clickGoToPay(JPShoppingBag mJpShoppingBag) {
        // The settle statistic is sent before any check, so it is recorded even if the checkout is
        // later stopped.
        JPStatistical.getInstance().actionStatist("click_temai_shoppingbag_settle", getSkuStr(mJpShoppingBag));

        // An empty string stands for "no coupon" whenever the bag holds no coupon object.
        String couponCode = "";
        if (mJpShoppingBag.getCoupon() != null) {
            couponCode = mJpShoppingBag.getCoupon().getCoupon_code();
        }
        // A value of 0 takes the full check and order confirm path. Any other value first asks for
        // quick-pay data with an empty address and pay type, and that call falls back to
        // checkGoods when quick pay cannot be used.
        if (mJpShoppingBag.getIsSupportQuickSett() == 0) { //非极速结算
            checkGoods(couponCode, mJpShoppingBag.getActivity_ids());
        } else { //极速结算
            getQuickPayData("", "", couponCode, mJpShoppingBag.getActivity_ids());
        }
    }

    /**
     * Normal checkout path: a null quick-pay bean makes the three-argument overload use the page
     * loading layer and open the confirm screen on success.
     */
    private void checkGoods(final String couponCode, final String activityIds) {
        checkGoods(couponCode, activityIds, null);
    }

    /**
     * 校验购物袋商品，通过后进入确认订单或极速下单
     * @param couponCode
     * @param activityIds
     * @param quickBean
     */
    private void checkGoods(final String couponCode, final String activityIds, final QuickPayBean quickBean) {
        // With a quick-pay bean only the quick-pay panel shows loading; otherwise the whole page
        // is covered. The same choice is undone in the subscriber.
        if (quickBean != null) {
            PresenterHelper.doRefreshView(mContext, "setQuickPayViewIsLoadingInfo", true);
        } else {
            mIShoppingBagView.setNowContentViewLayer(IContentLayout.LAYER_LOADING);
        }
        // The third argument is always "1" here.
        mShoppingBagManager.checkGoodsFromShoppingBag(couponCode, activityIds, "1").compose(mContext.<MapBean>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                if (quickBean != null) {
                    PresenterHelper.doRefreshView(mContext, "setQuickPayViewIsLoadingInfo", false);
                } else {
                    mIShoppingBagView.setNowContentViewLayer(IContentLayout.LAYER_CONTENT);
                }
                if (!HandlerNetBackInfoHelper.handleHttpCodeShowToast(mContext, mContext.getString(com.pelvolin.ui.R.string.data_error2), mapBean.getHttpCode())) {
                    //弹框
                    if ("1000".equals(mapBean.getCode())) {
                        // msg_code picks the outcome. 3 or 2 with a non-empty goods list shows the
                        // expired goods dialog, with toasts off for 3 and on for 2. 4 shows the
                        // activity-over dialog. Anything else counts as a passed check. A 3 or 2
                        // with an empty list also falls through to the passed-check branches.
                        int msg_code = (Integer) mapBean.get("msg_code");
                        List<JPShoppingBagGoods> goodsList = (List<JPShoppingBagGoods>) mapBean.get("data");
                        if (msg_code == 3 && !Utils.getInstance().isEmpty(goodsList)) {//删除弹框
                            showDialog(mContext, goodsList, false, mapBean.getMsg());
                        } else if (msg_code == 2 && !Utils.getInstance().isEmpty(goodsList)) {
                            showDialog(mContext, goodsList, true, mapBean.getMsg());
                        } else if (msg_code == 4) {
                            showActivityOverDialog(mContext, mapBean.getMsg());
                        } else if (quickBean != null) {
                            // A passed check with a quick-pay bean creates the order at once,
                            // using the stored user name, the quick-pay address id and payment
                            // type, an empty shop data string and the coupon code passed in.
                            getCreateOrderData(UserPrefs.getInstance(mContext.getApplicationContext()).getUserName(), "" + quickBean.getAddress().getId(), quickBean.getPayment().getType(), "", couponCode);
                        } else {
                            // The order confirm screen takes the coupon from the manager's current
                            // bag, not from the couponCode argument; an empty string is used when
                            // there is none.
                            JPCoupon jpCoupon = mShoppingBagManager.getmJpShoppingBag().getCoupon();
                            if (UserPrefs.getInstance(mContext).isLogin()) {
                                /** 携带优惠券参数 */
                                PTOrderConfirmActivity.startOrderConfirmAct(mContext, jpCoupon == null ? "" : jpCoupon.getCoupon_code(), "0");
                            } else {
                                // A user who is not logged in is sent to add a delivery address
                                // instead of the confirm screen.
                                JPTemaiAddDeliveryAddressActivity.startTemaiAddDeliveryAddressAct(mContext);
                            }
                        }
                    } else {
                        // Codes other than "1000" stop the checkout and only show the server
                        // message.
                        Utils.getInstance().showShort(mapBean.getMsg(), mContext);
                    }
                }
            }
        });
    }

    /**
     * 点击删除一个按钮
     *
     * @param mJpShoppingBagGoods
     */
    public void clickDeleteButton(boolean isShowToast, int type, JPShoppingBagGoods mJpShoppingBagGoods) {

        // The single item is wrapped in a list because the manager's getStrFromDeleteGoods and the
        // dialog both work on lists.
        ArrayList<JPShoppingBagGoods> lists = new ArrayList<>();
        lists.add(mJpShoppingBagGoods);
        // Goods in the bag need a confirmation dialog. History goods are deleted at once, with the
        // result toast shown.
        if (!mJpShoppingBagGoods.isHistory()) {
            showDelGoodsDialog(mContext, type, lists);
        } else {
            deleteGoods(true, mShoppingBagManager.getStrFromDeleteGoods(lists), type + "");
        }

        // The delete statistic is sent at click time, before the user confirms, and its name
        // depends on whether the bag has any sku lines.
        if (mShoppingBagManager.getmJpShoppingBag().getCart_sku() == 0) {//表示页面是show blankpage
            JPStatistical.getInstance().actionStatist("click_temai_shoppingbagempty_del", mJpShoppingBagGoods.getSku_id());
        } else {
            JPStatistical.getInstance().actionStatist("click_temai_shoppingbag_del", mJpShoppingBagGoods.getSku_id());
        }
    }

    /**
     * 方法说明：  删除商品弹出框
     */
    public void showDelGoodsDialog(final Activity act, final int from_type, final ArrayList<JPShoppingBagGoods> list) {
        // A finishing activity gets a toast instead of a dialog.
        if (act != null && !act.isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(act);
            builder.setTitleVisible(false).
                    setMessage(com.pelvolin.ui.R.string.sell_shoppingbag_goods_delete_notice).
                    setPositiveButton(com.pelvolin.im.R.string.fav_edit_del, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming always deletes with the result toast on and passes the
                            // caller's type as a string.
                            deleteGoods(true, mShoppingBagManager.getStrFromDeleteGoods(list), from_type + "");
                        }
                    }).
                    setNegativeButton(com.pelvolin.ui.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            CustomDialog alert = builder.create();
            // Touching outside cancels the dialog just like the negative button, and nothing is
            // deleted.
            alert.setCanceledOnTouchOutside(true);
            alert.show();
        } else {
            Utils.getInstance().showShort("删除失败，请稍后重试！", act);
        }
    }

    public void clickHotGoods(JPShoppingGoodsBean bean) {
        // Navigation uses the jump URI carried by the goods bean, and the cube statistic uses that
        // bean's own fields.
        Controller.startActivityForUri(bean.getGoods_jump_url());
        JPStatistical.getInstance().cubeStatist(bean.getActivityname(), bean.getServer_jsonstr(), bean.getX_record());
    }

    /**
     * Deletes the goods given as the manager's encoded string. HTTP failures go through
     * handleHttpCodeNotContentLayout, so the caller's isShowToast also silences the error toast.
     */
    public void deleteGoods(final boolean isShowToast, String goodsInfo, String type) {
        mIShoppingBagView.setNowContentViewLayer(IContentLayout.LAYER_LOADING);
        mShoppingBagManager.deleteFromShopingBag(goodsInfo, type).compose(mContext.<MapBean>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                mIShoppingBagView.setNowContentViewLayer(IContentLayout.LAYER_CONTENT);
                // Any HTTP code other than 200 ends here, after an optional error toast, with no
                // bus post.
                if (handleHttpCodeNotContentLayout(isShowToast, "删除失败", mapBean))
                    return;
                if (mapBean.getCode().equals("1000")) {
                    // Posting false on the manager's bus lets listeners refresh the bag after a
                    // delete.
                    mShoppingBagManager.getShoppingBagEventBus().post(Boolean.class, false);
                }
                // The server message is shown for any response code only when toasts are on; a
                // code other than "1000" gives no other feedback.
                if (isShowToast) {
                    Utils.getInstance().showShort(mapBean.getMsg(), mContext);
                }
            }
        });
    }

    /**
     * 点击今日特卖
     *
     * @param mJpShoppingBag
     */
    public void clickBlankGoButton(JPShoppingBag mJpShoppingBag) {
        // The main screen is opened with fromWhere set to 1 and isFirstTab set to true, and the
        // bag activity then finishes itself.
        Intent mIntent = Controller.createIntent("com.pelvolin.ui.goodslist.gui.main.JPMainActivity");
        mIntent.putExtra("fromWhere", 1);
        mIntent.putExtra("isFirstTab", true);
        Controller.startActivity(mIntent);
        JPStatistical.getInstance().actionStatist("click_temai_shoppingbagempty_today", getSkuStr(mJpShoppingBag));
        mContext.finish();
    }

    /**
     * 点击浏览足迹
     *
     * @param mJpShoppingBag
     */
    public void clickBlankGoHistoryButton(JPShoppingBag mJpShoppingBag) {
        // Unlike clickBlankGoButton, the bag activity stays open under the record list.
        Controller.startActivity("com.pelvolin.ui.JPBrowsRecordListActivity");
        JPStatistical.getInstance().actionStatist("click_temai_shoppingbagempty_scan", getSkuStr(mJpShoppingBag));
    }


    public void clickCouponButton(JPCoupon mCoupon) {
        // A null coupon and a coupon with an empty code both open the coupon list with an empty
        // code.
        if (mCoupon != null && !TextUtils.isEmpty(mCoupon.getCoupon_code())) {
            CanUseActivityPresenter.startCouponActivity(mContext, mCoupon.getCoupon_code());
        } else {
            CanUseActivityPresenter.startCouponActivity(mContext, "");
        }
    }

    /**
     * 添加商品到购物车
     *
     * @param goodsId
     * @param skuId
     * @param num
     */
    public void addToShoppingBag(final String goodsId, final String skuId, int num) {
        // Adds num units of one sku. The page stays on the loading layer until the response
        // arrives.
        mIShoppingBagView.setNowContentViewLayer(IContentLayout.LAYER_LOADING);
        mShoppingBagManager.addToShopingBag(goodsId, skuId, num).compose(mContext.<MapBean>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                mIShoppingBagView.setNowContentViewLayer(IContentLayout.LAYER_CONTENT);
                if (!HandlerNetBackInfoHelper.handleHttpCodeShowToast(mContext, "加入失败", mapBean.getHttpCode())) {
                    Utils.getInstance().showShort(mapBean.getMsg(), mContext);
                    if (mapBean.getCode().equals("1000")) {
                        // Unlike modify and delete, a successful add posts true on the manager's
                        // bus.
                        mShoppingBagManager.getShoppingBagEventBus().post(Boolean.class, true);
                    }
                }
            }
        });
    }

    public void clickReceiveBrandCouponButton(String couponId) {
        receiveBrandCoupon(couponId);
    }

    private void receiveBrandCoupon(final String couponId) {
        // The item's loading state is keyed by couponId. The final argument moves from 0 while
        // loading to 2 after code "1000" or 3 after code "2002".
        PresenterHelper.doRefreshView(mContext, "setBrandCouponItemViewIsLoadding", true, couponId, 0);
        GetBrandCouponNet.getBrandCouponNet(couponId)
                .onErrorReturn(new Func1<Throwable, MapBean>() {
                    @Override
                    public MapBean call(Throwable throwable) {
                        throwable.printStackTrace();
                        return new MapBean();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                .compose(mContext.<MapBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // The loading state is cleared with state 0 first. A later call with 2 or
                        // 3 then replaces it for codes "1000" and "2002".
                        PresenterHelper.doRefreshView(mContext, "setBrandCouponItemViewIsLoadding", false, couponId, 0);
                        if (!HandlerNetBackInfoHelper.handleHttpCodeShowToast(mContext, "领取失败", mapBean.getHttpCode())) {
                            Utils.getInstance().showShort(mapBean.getMsg(), mContext);
                            if (mapBean.getCode().equals("1000")) {
                                mShoppingBagManager.getShoppingBagEventBus().post(Boolean.class, true);
                                PresenterHelper.doRefreshView(mContext, "setBrandCouponItemViewIsLoadding", false, couponId, 2);
                            } else if (mapBean.getCode().equals("2002")) {
                                PresenterHelper.doRefreshView(mContext, "setBrandCouponItemViewIsLoadding", false, couponId, 3);
                            }
                        }
                    }
                });
    }

    /**
     * Loads the bag with the page loading layer always shown.
     */
    public void getShoppingBagData(Context context, boolean isResrt, String couponCode, String cancelCoupon) {
        getShoppingBagData(context, true, isResrt, couponCode, cancelCoupon);
    }

    /**
     * Loads the bag and fills the screen. isShowLoadingView lets a caller refresh without covering
     * the page. The reset flag, coupon code and cancelCoupon are passed through to the manager
     * unchanged.
     */
    public void getShoppingBagData(final Context context, boolean isShowLoadingView, boolean isResrt, final String couponCode, final String cancelCoupon) {
        if (isShowLoadingView) {
            mIShoppingBagView.setNowContentViewLayer(IContentLayout.LAYER_LOADING);
        }
        mShoppingBagManager.getShoppingBagList(context, isResrt, couponCode, cancelCoupon).compose(mContext.<MapBean>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                // The filling start time is set on every response, but the end time is only set
                // inside the content branch. An HTTP failure therefore records a start with no
                // end.
                PerformanceStatistic.getInstance().setDataFillingStartTime();
                if (!hasCompletedForShoppingbag) {
                    hasCompletedForShoppingbag = true;
                    PerformanceStatistic.getInstance().pageRequest(mapBean);
                }
                mIShoppingBagView.loadShoppingListDataEnd();
                // The page layer is picked from the HTTP code by the helper, and only the content
                // layer goes on to read the response code.
                int layout = HandlerNetBackInfoHelper.getHandleHttpCodeToLayou(mContext, mapBean.getHttpCode());
                mIShoppingBagView.setNowContentViewLayer(layout);
                if (layout == IContentLayout.LAYER_CONTENT) {
                    if (mapBean.getCode().equals("1000")) {
                        JPShoppingBag mJpShoppingBag = (JPShoppingBag) mapBean.get("data");
                        // A bag that the data check does not rate as 1 is replaced by an empty
                        // JPShoppingBag, so the view below never receives null.
                        if (HandlerNetBackInfoHelper.getHandleDataToLayou(mJpShoppingBag) != 1) {
                            mJpShoppingBag = new JPShoppingBag();
                        }
                        addExposeStatic(mJpShoppingBag.getGoods());
                        mIShoppingBagView.setViewData(mJpShoppingBag);
                        // The bottom bar is active only when cart_sku is not 0, and it shows the
                        // bag's real total and reduced amount.
                        mIShoppingBagView.setBootmViewData(mJpShoppingBag.getCart_sku() == 0 ? false : true, mJpShoppingBag.getTotal_real_price(), mJpShoppingBag.getTotal_reduce_money());
                    } else if ("2003".equals(mapBean.getCode())) {
                        // On "2003" the coupon info is reset with 1 and an empty text before the
                        // activity-over dialog opens.
                        mIShoppingBagView.setCouponInfo(1, "");
                        SellDialogUtils.getInstance().showActivityOverDialog(mContext, mapBean.getMsg());
                    } else if ("2002".equals(mapBean.getCode())) {
                        // On "2002" a fresh bag screen is started with FLAG_ACTIVITY_CLEAR_TOP and
                        // the current one finishes.
                        Intent mIntent = Controller.createIntent("com.pelvolin.sell.shoppingbag.gui.JPNewShoppingBagActivity");
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Controller.startActivity(mIntent);
                        mContext.finish();
                    } else if ("3004".equals(mapBean.getCode())) {
                        Utils.getInstance().showShort(mapBean.getMsg(), mContext);
                        mContext.finish();
                    } else {
                        // Unknown codes show the server error layer over the content layer set
                        // just above.
                        mIShoppingBagView.setNowContentViewLayer(IContentLayout.LAYER_SERVER_ERROR);
                        Utils.getInstance().showShort(mapBean.getMsg(), mContext);
                    }
                    PerformanceStatistic.getInstance().setDataFillingEndTime();
                }
            }
        });
    }

    /**
     * 获取极速结算数据
     */
    public void getQuickPayData(String addrId, String payTypeld, final String couponCode, final String activityIds) {
        mIShoppingBagView.setNowContentViewLayer(IContentLayout.LAYER_LOADING);
        // The address id and pay type are passed through unchanged; clickGoToPay sends both as
        // empty strings.
        GetQuickPayNet.getQuickPayNet(addrId, payTypeld, couponCode).onErrorReturn(new Func1<Throwable, MapBean>() {
            @Override
            public MapBean call(Throwable throwable) {
                throwable.printStackTrace();
                return new MapBean();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).compose(mContext.<MapBean>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Action1<MapBean>() {

            @Override
            public void call(MapBean mapBean) {
                mIShoppingBagView.setNowContentViewLayer(IContentLayout.LAYER_CONTENT);
                // Toasts here use the application context rather than the activity.
                if (!HandlerNetBackInfoHelper.handleHttpCodeShowToast(AppEngine.getApplication(), "加载失败", mapBean.getHttpCode())) {
                    if ("1000".equals(mapBean.getCode())) {
                        QuickPayBean data = (QuickPayBean) mapBean.getOfType("data");
                        int nLayout = HandlerNetBackInfoHelper.getHandleDataToLayou(data);
                        if (nLayout == IContentLayout.LAYER_CONTENT) {

                            // Quick-pay data is shown only when SellUtils reports that the
                            // returned payment type is supported on this device. Otherwise the
                            // normal check and confirm path runs with the same coupon and activity
                            // ids.
                            if (SellUtils.getInstance().checkIsSupportPayType(data.getPayment().getType(), mContext.getApplicationContext())) {
                                PresenterHelper.doRefreshView(mContext, "setQuickPayDataInfo", data);
                            } else {
                                checkGoods(couponCode, activityIds);
                            }
                        } else {
                            // Data that does not rate as the content layer only shows the message;
                            // it neither falls back nor shows the panel.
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
     * The quick-pay bean is not used. The user moves to the full order confirm screen with the
     * current coupon code and "0", and the statistic name comes from the caller.
     */
    public void clickChangeDataButton(QuickPayBean bean, String mCouponCode, String activityName) {
        PTOrderConfirmActivity.startOrderConfirmAct(mContext, mCouponCode, "0");
        JPStatistical.getInstance().actionStatist(activityName, getSkuStr(mShoppingBagManager.getmJpShoppingBag()));
    }

    public void clickCreateOrderButton(QuickPayBean bean, String mCouponCode) {
        // Order creation is not called directly. checkGoods with this bean creates the order only
        // after the goods check passes.
        checkGoods(mCouponCode, mShoppingBagManager.getmJpShoppingBag().getActivity_ids(), bean);
        JPStatistical.getInstance().actionStatist("click_shoppingbag_gotopay", getSkuStr(mShoppingBagManager.getmJpShoppingBag()));
    }

    /**
     * 创建订单并发起支付
     */
    public void getCreateOrderData(String username, String addr, String pay_type, String shop_data, String coupon_code) {
        // Creates the order and starts payment. The quick-pay panel shows loading until the
        // response arrives.
        PresenterHelper.doRefreshView(mContext, "setQuickPayViewIsLoadingInfo", true);
        ShoppingCartCreateOrderNet.getCreateOrderInfo(username, addr, pay_type, shop_data, coupon_code).onErrorReturn(new Func1<Throwable, MapBean>() {
            @Override
            public MapBean call(Throwable throwable) {
                throwable.printStackTrace();
                return new MapBean();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).compose(mContext.<MapBean>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Action1<MapBean>() {

            @Override
            public void call(MapBean mapBean) {
                PresenterHelper.doRefreshView(mContext, "setQuickPayViewIsLoadingInfo", false);
                if (!HandlerNetBackInfoHelper.handleHttpCodeShowToast(AppEngine.getApplication(), "创建订单失败", mapBean.getHttpCode())) {
                    if ("1000".equals(mapBean.getCode())) {
                        JSONObject response = (JSONObject) mapBean.getOfType("data");
                        int nLayout = HandlerNetBackInfoHelper.getHandleDataToLayou(response);
                        if (nLayout == IContentLayout.LAYER_CONTENT) {
                            // The manager's bag is reset as soon as the order is created, before
                            // any payment screen opens.
                            ShoppingBagManager.getInstance().reset();
                            String pay_no = response.optString("pay_no");
                            String order_no = response.optString("order_no");
                            String payType = response.optString("pay_type");
                            long expire_time = 0;
                            long server_current_time = 0;
                            // The expiry notification is set up only when both order_no and
                            // expire_time are present.
                            if (!TextUtils.isEmpty(order_no) && !TextUtils.isEmpty(response.optString("expire_time"))) {
                                try {
                                    // Both times are read as strings and parsed to long, and any
                                    // failure is caught below. If parsing fails the times stay 0,
                                    // which later feeds the friend-pay countdown.
                                    expire_time = Long.parseLong((String) response.get("expire_time"));
                                    server_current_time = Long.parseLong((String) response.get("server_current_time"));
                                    // expire_time is multiplied by 1000 to turn seconds into
                                    // milliseconds for the notification time, and the notification
                                    // key joins "TYPE_ORDER" with the pay number.
                                    JpNotifiationManager.createEndTimeNotifiation(
                                            JpNotifiationManager.getOrderNotifiation(order_no),
                                            "TYPE_ORDER" + pay_no,
                                            JpNotifiationManager.getOrderNotifiationTime(expire_time * 1000)
                                    );
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The pay number, order number and pay type are saved before any
                            // payment screen is opened.
                            SellApiPrefs apiPrefs = SellApiPrefs.getInstance(mContext.getApplicationContext());
                            apiPrefs.setPay_no(pay_no);
                            apiPrefs.setOrder_no(order_no);
                            apiPrefs.setPayType(payType);


                            try {
                                // Pay types "2", "5" and "6" open the interim pay page and then
                                // call requestAlipay with pay_string and a new completion
                                // callback.
                                if ("2".equals(payType) || "5".equals(payType) || "6".equals(payType)) {
                                    jumpToPayPage(order_no);
                                    payCompletedCallBack = new PayCompletedCallBack(mContext, order_no, pay_no);
                                    JPPayManager.requestAlipay(response.getString("pay_string"), mContext, payCompletedCallBack);
                                } else if ("8".equals(payType) || "7".equals(payType)) {
                                    jumpToPayPage(order_no);
                                    Object obj = response.get("pay_package");
                                    // The pay_package value is turned into text and parsed again,
                                    // so any JSON object form it takes is accepted before
                                    // PayPackageBean reads it.
                                    PayPackageBean payPackageBean = new PayPackageBean(new JSONObject(obj.toString()));
                                    if (wxpay == null) {
                                        wxpay = new WXPay(mContext.getApplicationContext());
                                    }
                                    wxpay.goWXPay(payPackageBean, pay_no, order_no);
                                } else if ("10".equals(payType)) {//微信朋友代付
                                    WXFriendPayBean bean = new WXFriendPayBean(new JSONObject(response.get("pay_package").toString()));
                                    String pay_amount = (String) response.get("pay_amount");
                                    // Remaining time in milliseconds: expire_time in seconds times
                                    // 1000 minus the server time. For example, 1000 and 400000
                                    // give 1,000,000 − 400,000 = 600,000. This branch opens no
                                    // interim page.
                                    long mTime = expire_time * 1000 - server_current_time;
                                    JPWXFriendsPayActivity.startWXFriendsPayAct(mContext, pay_amount, mTime, bean, order_no, 1);
                                } else if ("11".equals(payType)) {
                                    // Here pay_package is cast directly to JSONObject, and an
                                    // empty tno is passed on when pay_tno is missing.
                                    String tn = ((JSONObject) response.get("pay_package")).optString("pay_tno");
                                    YinlianPayActivity.startYinlianActivity(mContext, tn);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The red count refresh is posted after every created order, whether
                            // or not a payment screen was opened.
                            EventBus.getDefault().post("orderConfirm", "RefreshRedCount");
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


    /**
     * Every type that opens the interim page opens it before the payment call.
     */
    private void jumpToPayPage(String order_no) {
        JPPayInterimPageActivity.startPayInterimPageAct(mContext, order_no);
    }


    /**
     * Returns true for any HTTP code other than 200, and false when the code is 200, without
     * changing the layer. The error toast is the caller's message when the network is available
     * and the network error text when it is not, and either shows only when isShowToast is true.
     * For example, a 500 response while online with toasts on shows msgInfo and returns true.
     */
    public boolean handleHttpCodeNotContentLayout(boolean isShowToast, String msgInfo, MapBean mapBean) {
        boolean result = false;
        if (200 != mapBean.getHttpCode()) {
            if (Utils.getInstance().isNetWorkAvailable(mContext)) {
                if (isShowToast) {
                    Utils.getInstance().showShort(msgInfo, mContext);
                }
            } else {
                if (isShowToast) {
                    Utils.getInstance().showShort(com.pelvolin.ui.R.string.network_error, mContext);
                }
            }
            result = true;
        }
        return result;
    }

    public String getSkuStr(JPShoppingBag mJpShoppingBag) {
        String mStr = "";
        // A null bag gives an empty string, so statistics calls can pass it straight on.
        if (mJpShoppingBag == null) {
            return mStr;
        }
        List<JPShoppingBagGoods> lists = mJpShoppingBag.getGoodsbean();
        StringBuilder sb = new StringBuilder("");
        // Only goods that are non-null, not history and have a sku id are joined.
        for (int i = 0; i < lists.size(); i++) {
            JPShoppingBagGoods bean = lists.get(i);
            if (bean != null && !bean.isHistory() && !TextUtils.isEmpty(bean.getSku_id())) {
                // A separator goes before every appended id except the first. For goods
                // [A, B, history C], the result is "A,B".
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(bean.getSku_id());
            }
        }
        mStr = sb.toString();
        return mStr;
    }

    /**
     * 过期商品提示框，确认后删除这些商品
     * @param mActivity
     * @param goodsList
     * @param toast
     * @param title
     */
    private void showDialog(final Activity mActivity, final List<JPShoppingBagGoods> goodsList, final boolean toast, String title) {

        // Lists the goods returned by the check in the expired goods layout. The server message
        // replaces the layout's title only when it is not empty.
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View view = inflater.inflate(com.pelvolin.ui.R.layout.sell_shoppingbag_expiregoods_list, null);
        TextView titleView = (TextView) view.findViewById(com.pelvolin.ui.R.id.sell_order_confir_tv_dialog_title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        ListView listView = (ListView) view.findViewById(com.pelvolin.im.R.id.jp_list);
        // The view is inflated and filled even when the activity is finishing; only the dialog is
        // skipped then.
        Utils.getInstance().setOverScrollMode(listView);
        JPExpireGoodsAdapter adapter = new JPExpireGoodsAdapter(mActivity, goodsList);
        listView.setAdapter(adapter);
        if (!mActivity.isFinishing()) {
            final CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
            builder.setTitleVisible(false).
                    setView(view).
                    setPositiveButton(com.pelvolin.ui.R.string.sell_shoppingbag_expire_goods_btn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The only button deletes every listed good with type "1". Toasts
                            // follow the caller's flag, which is off for msg_code 3 and on for 2.
                            deleteGoods(toast, mShoppingBagManager.getStrFromDeleteGoods(goodsList), "1");
                        }
                    });
            CustomDialog alert = builder.create();
            // Touching outside closes the dialog without deleting, and checkout then stays
            // stopped.
            alert.setCanceledOnTouchOutside(true);
            alert.show();
        }

    }

    /**
     * Shows the server message with a single OK button that posts false on the manager's bus.
     */
    public void showActivityOverDialog(final Activity mActivity, String info) {
        if (mActivity != null && !mActivity.isFinishing()) {
            final CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
            builder.setTitleVisible(false).setMessage(info).setPositiveButton(com.pelvolin.ui.R.string.sell_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mShoppingBagManager.getShoppingBagEventBus().post(Boolean.class, false);
                }
            });
            CustomDialog alert = builder.create();
            // Outside touches are ignored, so the dialog only closes through OK and the bus post
            // always happens.
            alert.setCanceledOnTouchOutside(false);
            alert.show();
        }
    }

    /**
     * Reports one exposure statistic for all recommended goods. An empty list sends nothing.
     */
    private void addExposeStatic(List<JPShoppingGoodsBean> goods) {
        if (goods.size() == 0)
            return;
        String scItem = "";
        // Joins each item's server string with commas, for example items "a" and "b" give "a,b".
        for (int i = 0; i < goods.size(); i++) {
            if (i == 0) {
                scItem = goods.get(i).getServer_jsonstr();
            } else {
                scItem += "," + goods.get(i).getServer_jsonstr();
            }
        }
        JPStatistical.getInstance().exposeStatic("", scItem);
    }

}
