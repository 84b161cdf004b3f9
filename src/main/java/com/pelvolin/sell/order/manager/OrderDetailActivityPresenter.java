/*
 * Drives the order detail screen. It reads the launch extras, loads the order from the server and
 * hands the results to the activity through PresenterHelper.doRefreshView calls. It also runs the
 * screen's actions: cancel, delete, confirm receipt, remind delivery, buy again, pay, after-sales
 * and customer-service entries. The constructor subscribes to the activity lifecycle, so the
 * intent is parsed and the first load starts only when CREATE arrives, and each network call is
 * bound until DESTROY. Each request turns errors into an empty MapBean, shows the loading layer,
 * restores a layer when the response arrives, and branches on the response code string. State
 * shared across these paths is mDetailBean, detailBean, payType and the countdown timer, and
 * Boolean or Integer events on the OrderRefreshManager bus also trigger reloads.
 */
package com.pelvolin.sell.order.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.bean.MapBean;
import com.pelvolin.sell.JPDeliveryActivity;
import com.pelvolin.sell.JPTemaiDetailActivity;
import com.pelvolin.sell.JPWXFriendsPayActivity;
import com.pelvolin.sell.YinlianPayActivity;
import com.pelvolin.sell.bean.JPOrdersDetailBean;
import com.pelvolin.sell.bean.PayPackageBean;
import com.pelvolin.sell.bean.ReasonBean;
import com.pelvolin.sell.bean.SellGoodsBean;
import com.pelvolin.sell.bean.WXFriendPayBean;
import com.pelvolin.sell.manager.JPPayManager;
import com.pelvolin.sell.manager.PayCompletedCallBack;
import com.pelvolin.sell.order.gui.CancelAdapter;
import com.pelvolin.ui.order.gui.OrderDetailActivity;
import com.pelvolin.sell.order.net.OrderCancelNet;
import com.pelvolin.sell.order.net.OrderConfirmDeliveryNet;
import com.pelvolin.sell.order.net.OrderDeleteNet;
import com.pelvolin.sell.order.net.OrderDetailNet;
import com.pelvolin.sell.order.net.OrderDetailPayNet;
import com.pelvolin.sell.order.net.OrderRemindDeliveryNet;
import com.pelvolin.sell.shoppingbag.manager.JPShoppingBagActivityPresent;
import com.pelvolin.ui.shoppingcart.net.AddToShoppingBagListNet;
import com.pelvolin.sell.util.CountDownTimer;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.common.util.rxviewhelper.HandlerNetBackInfoHelper;
import com.pelvolin.sell.util.PresenterHelper;
import com.pelvolin.util.SellApiPrefs;
import com.pelvolin.ui.orderpay.manager.SellUtils;
import com.pelvolin.ui.orderpay.manager.WXPay;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.ControllerUtil;
import com.pelvolin.util.JpEventBus;
import com.pelvolin.util.RxLifecycleHelper.ActivityEvent;
import com.pelvolin.util.Utils;
import com.pelvolin.util.notifiation.JpNotifiationManager;
import com.pelvolin.view.CustomDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class OrderDetailActivityPresenter {

    /***
     * gui 用到的参数;
     **/
    private OrderDetailActivity mActivity;

    /**
     * Page name reported together with the order number by the page statistics on resume and
     * pause.
     */
    private String page_name = "page_temai_orderdetails";
    private String TAG = "OrderDetailActivityPresenter";
    /**
     * Bean from the latest load that returned code "1000". It is overwritten even when that
     * response carries no data, so it can become null. It is read by the pause statistics and by
     * the confirm-receipt success path.
     */
    private JPOrdersDetailBean mDetailBean;
    private JpEventBus mJpEventBus;
    /**
     * Dialog field shared by the cancel-reason dialog and jumpDialog. The reason list's click
     * handler dismisses whatever this field holds at that moment.
     */
    private CustomDialog alert = null;
    /**
     * Set only after a load produced a non-null bean, so it keeps the last good order even when
     * mDetailBean is cleared. clickModifyAddressButton reads it and needs at least one successful
     * load first.
     */
    private JPOrdersDetailBean detailBean;
    /***
     * orderNo, 订单号;
     ***/
    private String orderNo;
    /***
     * push_noti, 是否从通知去的会是大于0;
     ***/
    private int push_noti;
    /***
     * payType 购买类型
     ***/
    private String payType;
    /***
     * flag, 页面来源标记，1或2时返回会回到首页;
     ***/
    private int flag;
    /***
     * applySale, 从申请售后进入时为true;
     ***/
    private boolean applySale;

    /**
     * Created at most once, when the order status code is "1" and time remains. Later loads do not
     * replace it.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Subscription to the timer's tick events. Unsubscribing it also cancels the timer through
     * doOnUnsubscribe.
     */
    private Subscription mSubscription;
    /**
     * Callback for the Alipay branch of doGoPay. It is kept in a field so it stays referenced
     * after requestAlipay returns.
     */
    private PayCompletedCallBack payCompletedCallBack;

    /**
     * The four calls only subscribe to streams, so nothing is loaded here. The intent is parsed
     * later, when CREATE is delivered, which means orderNo is still null right after construction.
     */
    public OrderDetailActivityPresenter(OrderDetailActivity orderDetailActivity) {
        this.mActivity = orderDetailActivity;
        mJpEventBus = new JpEventBus();
        initRefreshListener();
        doDataCollectOnActivityLifeCycle();
        doOnActivityLifeCycle();
        initModifyAddressRefreshListener();
    }

    /**
     * "-1" is ignored and the previous pay type stays in place; a null argument throws on equals.
     * payType starts as null, so the first detail load sends null unless a type was set before it.
     */
    public void setPayType(String payType) {
        if (!payType.equals("-1")) {
            this.payType = payType;
        }
    }



    /*************************************************************************************/
    /**********************************跳转**********************************/
    /*************************************************************************************/

    /***
     * 普通跳转，调用startJPOrderDetailAct;
     */
    public static void startJPOrderDetailAct(Context paramAct, String orderNo, String source) {
        // Delegates with isPush 0 and flag 0. The intent builder stores source only for push
        // launches, so the source given here is not put into the intent.
        startJPOrderDetailAct(paramAct, orderNo, 0, source, 0);
    }
    /***
     * 带 flag 跳转;
     */
    public static void startJPOrderDetailAct(Context paramAct, String orderNo, int flag) {
        // Same delegation, with an empty source and the caller's flag; onBackPressed and the
        // delete flow read that flag later.
        startJPOrderDetailAct(paramAct, orderNo, 0, "", flag);
    }

    /***
     * 申请售后跳转，详情加载后滚到商品的售后按钮;
     */
    public static void startJPOrderDetailAct(Context paramAct, String orderNo, String source, boolean isApplySale) {
        // Builds the base intent without a push marker. setFlags then replaces all flags with
        // NEW_TASK alone. No "flag" extra is set, so the screen treats this launch as flag 0.
        Intent intent = getJPOrderDetailActIntent(paramAct, orderNo, 0, source);
        intent.putExtra("applySale", isApplySale);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        paramAct.startActivity(intent);
    }

    /***
     * 跳转详情页;
     */
    public static void startJPOrderDetailAct(Context paramAct, String orderNo, int isPush, String source, int flag) {
        Intent intent = getJPOrderDetailActIntent(paramAct, orderNo, isPush, source);
        // "content" was already set by getJPOrderDetailActIntent, and this stores the same value
        // again. CLEAR_TOP brings an existing detail activity in the task forward by finishing the
        // activities above it.
        intent.putExtra("content", orderNo);
        intent.putExtra("flag", flag);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        paramAct.startActivity(intent);
    }

    /**
     * Only a non-zero isPush adds NEW_TASK, push_noti and source. For example, isPush 1 with
     * source "x" yields all three extras, while isPush 0 yields only the order number.
     */
    public static Intent getJPOrderDetailActIntent(Context paramAct, String orderNo, int isPush, String source) {
        Intent intent = new Intent(paramAct, OrderDetailActivity.class);
        intent.putExtra("content", orderNo);
        if (isPush != 0) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("push_noti", isPush);
            intent.putExtra("source", source);
        }
        return intent;
    }

    /**
     * 返回时按来源决定是否回到首页
     **/
    public void onBackPressed() {
        // The two checks are independent. With flag 2 and push_noti 1, both main-activity launches
        // happen before finish; with flag 0 and push_noti 0, the screen only finishes.
        if (flag == 1 || flag == 2) {
            ControllerUtil.startMainActivity(1);
        }
        if (push_noti > 0) {
            ControllerUtil.startMainActivity();
        }
        mActivity.finish();
    }

    private void init(Intent intent) {
        initParms(intent);
    }

    /**
     * Missing extras fall back to push_noti 0, flag 0 and applySale false, and orderNo becomes
     * null.
     */
    private void initParms(Intent intent) {
        push_noti = intent.getIntExtra("push_noti", 0);
        orderNo = intent.getStringExtra("content");
        flag = intent.getIntExtra("flag", 0);
        applySale = intent.getBooleanExtra("applySale", false);
    }

    /***
     * 设置头标题，如果数据异常，则不显示，
     * */
    private void setTitle(@NonNull JPOrdersDetailBean bean) {
        //title状态
        //showCancelBtn
        if (bean.getShowCancelBtn() != null && bean.getShowCancelBtn().optInt("status") == 1) {
            // The checks run in order, so a cancel button with status 1 wins over deletion. The
            // delete title needs a non-empty status code and delete_status 1, and anything else
            // clears the title. clickRightButton later compares this same text to choose the
            // action.
            PresenterHelper.doRefreshView(mActivity, "setTitleText", mActivity.getString(R.string.sell_cancel_order));
        } else if (bean.getStatus() != null && !TextUtils.isEmpty(bean.getStatus().get("code")) && (1 == bean.getDelete_status())) {
            PresenterHelper.doRefreshView(mActivity, "setTitleText", mActivity.getString(R.string.sell_delete_order));
        } else {
            PresenterHelper.doRefreshView(mActivity, "setTitleText", "");
        }
    }


    /*************************************************************************************/
    /**********************************page&action**********************************/
    /*************************************************************************************/

    private void doOnActivityLifeCycle() {
        // Only CREATE is handled: the intent is parsed and a load with the loading view starts.
        // The presenter must be subscribed before the stream delivers CREATE, or neither step
        // runs.
        mActivity.lifecycle()
                .subscribe(new Action1<ActivityEvent>() {
                    @Override
                    public void call(ActivityEvent activityEvent) {
                        if (activityEvent.equals(ActivityEvent.CREATE)) {
                            init(mActivity.getIntent());
                            doLoadData(true);
                        }
                    }
                });
    }

    private void doDataCollectOnActivityLifeCycle() {
        // Statistics hooks that run for the whole life of the activity and read orderNo and
        // mDetailBean at the time each event arrives.
        mActivity.lifecycle()
                .subscribe(new Action1<ActivityEvent>() {
                    @Override
                    public void call(ActivityEvent activityEvent) {
                        // On resume the page is marked active. On pause it is marked again, the
                        // visit is reported with the activity's start and end times and the server
                        // JSON of the loaded order (an empty string before any load), and then the
                        // page is marked inactive.
                        if (activityEvent.equals(ActivityEvent.RESUME)) {
                            JPStatistParams.getInstance().setPageInfo(true, page_name, orderNo);
                        } else if (activityEvent.equals(ActivityEvent.PAUSE)) {
                            JPStatistParams.getInstance().setPageInfo(true, page_name, orderNo);
                            JPStatistical.getInstance().pageStatic(mActivity.starttime, mActivity.endtime, mDetailBean != null ? mDetailBean.getServer_jsonstr() : "");
                            JPStatistParams.getInstance().setPageInfo(false, page_name, orderNo);
                        }
                    }
                });
    }


    /*************************************************************************************/
    /**********************************页面事件处理**********************************/
    /*************************************************************************************/

    public void clickRightButton(String titleName, JPOrdersDetailBean bean) {
        // The title text set by setTitle selects the action. isJump 0 opens the reason dialog and
        // any other value opens the modify screen. getShowCancelBtn is read without a null check;
        // the cancel title is only set when it exists.
        if (titleName.equals(mActivity.getString(R.string.sell_cancel_order))) {
            if (bean.getShowCancelBtn().optInt("isJump") == 0) {
                clickCancelOrder(bean);
            } else {
                ModifyOrderPresenter.startOrderModifyAct(mActivity,bean.getOrder_no());
            }
        } else if (titleName.equals(mActivity.getString(R.string.sell_delete_order))) {
            clickDeleteOrder(bean);
        }
    }

    public void clickDeliverOrder(JPOrdersDetailBean bean) {
        JPStatistical.getInstance().actionStatist("click_temai_orderdetails_follow", bean.getOrder_no());
        // Only the first shop entry is checked, and only its goods go to the logistics screen. A
        // null first entry shows a toast instead.
        if (bean.getShops().get(0) != null) {
            JPDeliveryActivity.startJPDeliveryAct(mActivity, bean.getOrder_no(), bean.getShops().get(0).getGoods(), bean.getLogistic());
        } else {
            Utils.getInstance().showShort("暂时还没有查到物流信息", mActivity);
        }
    }

    public void clickMoneyBackButton(JPOrdersDetailBean bean) {
        ControllerUtil.startAftersalesWhereMoney("2", "2", bean.getOrder_no());
    }

    public void clickCancelOrder(JPOrdersDetailBean bean) {
        JPStatistical.getInstance().actionStatist("click_temai_orderdetails_cancel", bean.getOrder_no());
        showCancelOrderDialog(bean);
    }

    /**
     * The dialog is shown before the statistic is sent. Deletion itself only runs from the
     * dialog's positive button.
     */
    public void clickDeleteOrder(JPOrdersDetailBean bean) {
        showDeleteOrderDialog(bean);
        JPStatistical.getInstance().actionStatist("click_temai_orderdetails_delorder", bean.getOrder_no());
    }

    public void clickReAddShoppingBagButton(JPOrdersDetailBean bean) {
        // The payload covers every goods entry in every shop and is sent as built, even when it is
        // empty.
        doReAddListToShoppingBag(getAddShoppingBagStringData(bean));
        JPStatistical.getInstance().actionStatist("click_temai_orderdetails_rebuy", bean.getOrder_no());
    }

    public void clickCustomerService(SellGoodsBean good) {
        if (good != null) {
            // Branch order: a refund entry URL wins. Otherwise goods_status above 0 opens the
            // existing refund record. Otherwise an application starts with type "1", or "3" when
            // goods_send is 0 or less; for example goods_status 0 and goods_send 0 give "3".
            if(!TextUtils.isEmpty(good.getRefundEntryUrl())){
                ControllerUtil.startWebViewActivity(good.getRefundEntryUrl(), 0, false, 0);
            }else{
                if (good.getGoods_status() > 0) {
                    ControllerUtil.startAftersalesRefundInfoActivity(good.getBoid(),String.valueOf(good.getSgid()));
                }else{
                    String after_sales_type = "1";
                    if(good.getGoods_send() <= 0){
                        after_sales_type = "3";
                    }
                    ControllerUtil.startAftersalesApplyActivity(good.getBoid(),String.valueOf(good.getSgid()),after_sales_type);
                    JPStatistical.getInstance().actionStatist("click_temai_returngoods",good.getGoods_id());
                }
            }
        }
    }


    /**
     * A null good shows a toast instead of opening the goods page, and no click is counted.
     */
    public void clickGoodsItem(SellGoodsBean good) {
        if (good != null) {
            JPTemaiDetailActivity.startTemaiDetailAct(mActivity, good.getGoods_id());
            JPStatistical.getInstance().actionStatist("click_temai_orderdetails_complex", good.getGoods_id());
        } else {
            Utils.getInstance().showShort("商品不存在或已下架", mActivity);
        }
    }

    public void clickProblemButton(JPOrdersDetailBean item) {
        // The problem page opens only when a URL exists, but the click is counted either way.
        if (!TextUtils.isEmpty(item.getQuestion_url())) {
            ControllerUtil.startWebViewActivity(item.getQuestion_url(), 0, false, -1);
        }
        JPStatistical.getInstance().actionStatist("click_temai_orderdetails_problem", "");
    }

    public void clickGoCommentButton(JPOrdersDetailBean item) {
        // The comment map is read without a null check, and its "url" value is passed straight to
        // the web view.
        ControllerUtil.startWebViewActivity(item.getOrder_comment().get("url"), 0, false, -1);
        JPStatistical.getInstance().actionStatist("click_temai_orderdetails_judge", item.getOrder_no());
    }

    /**
     * Nothing is sent until the positive button is pressed. The dialog is a local variable and
     * does not touch the shared alert field.
     */
    public void clickConfirmDeliveryButton(final String orderNumber) {
        JPStatistical.getInstance().actionStatist("click_temai_orderdetails_receipt", orderNumber);
        CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
        builder.setTitleVisible(false)
                .setMessage(R.string.sell_confirm_tips)
                .setPositiveButton(R.string.sell_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doConfirmDelivery(orderNumber);
                    }
                })
                .setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        CustomDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    public void clickModifyAddressButton() {
        // The four address parts are joined with no separator; for example user "A", mobile "1",
        // pca "B" and address "C" give "A1BC". This reads detailBean, which is set only after a
        // successful load.
        AddressPresenter.startOrderDetailModifyAddressAct(mActivity,detailBean.getUser()+detailBean.getMobile()+detailBean.getPca()+detailBean.getAddress(),detailBean.getOrder_no(),detailBean.getShowEditAddrBtn_msg());
    }

    /**
     * Forwards the arguments unchanged; the empty order-number check lives in doRemindDelivery.
     */
    public void clickRemindDeliveryButton(String orderMunber, String sellerId) {
        doRemindDelivery(orderMunber,sellerId);
    }

    public void clickCustomServiceButton(JPOrdersDetailBean item){
        // Only the first comma-separated entry is used. "2" opens the online service page, "1"
        // dials the configured phone, "8" opens the configured IP-phone URI, and any other value
        // does nothing. For "1,2" the phone is used.
        String[] types = item.getCustomerServiceEnty().split(",");
        if (!TextUtils.isEmpty(types[0])) {
            if (types[0].equals("2")) {
                ControllerUtil.startWebViewActivity(ConfigPrefs.getInstance(mActivity).getServiceOnlineUrl(), 0, false,-1);
            } else if (types[0].equals("1")) {
                SellUtils.getInstance().startServiceOnlinePhone(mActivity, ConfigPrefs.getInstance(mActivity).getServiceOnlinePhone());
            } else if (types[0].equals("8")) {
                String uri = ConfigPrefs.getInstance(mActivity).getServiceIpPhone();
                Controller.startActivityForUri(uri);
            }
        }
    }

    /**
     * Unlike clickDeliverOrder, this reads the first shop without a null check and sends no
     * statistic.
     */
    public void clickSearchDeliveryButton(JPOrdersDetailBean orderEntity) {
        JPDeliveryActivity.startJPDeliveryAct(mActivity, orderEntity.getOrder_no(), orderEntity.getShops().get(0).getGoods(), orderEntity.getLogistic());
    }

    public void clickGoPayButton(JPOrdersDetailBean orderEntity){
        // Sends the current payType. That is either the server-confirmed type from an earlier
        // doGoPay or the last value setPayType accepted.
        doGoPay(payType,orderEntity.getOrder_no());
        JPStatistical.getInstance().actionStatist("click_temai_orderdetails_pay", orderEntity.getOrder_no());
    }

    /**
     * setPayType runs first, so a reload sends the new type. "-1" is not stored, yet the reload
     * still happens with the old type and the "morepay" click is still counted. Each other listed
     * value logs its own click event; unlisted values log nothing.
     */
    public void changePayType(String payType,boolean isNeedRefresh){
        setPayType(payType);
        if(isNeedRefresh) {
            doLoadData(true);
        }
        if (payType.equals("11" )) {
            JPStatistical.getInstance().actionStatist("click_temai_orderdetails_unionpay", orderNo);
        } else if (payType.equals("10")) {
            JPStatistical.getInstance().actionStatist("click_temai_orderdetails_peerpay", orderNo);
        } else if (payType.equals("7")) {
            JPStatistical.getInstance().actionStatist("click_temai_orderdetails_weixin", orderNo);
        } else if (payType.equals("6")) {
            JPStatistical.getInstance().actionStatist("click_temai_orderdetails_alipay", orderNo);
        } else if (payType.equals("-1")) {
            JPStatistical.getInstance().actionStatist("click_temai_orderdetails_morepay", orderNo);
        }
    }

    /*************************************************************************************/
    /**********************************网络**********************************/
    /*************************************************************************************/

    /***
     * 获取订单详情页数据;
     */
    public void doLoadData(boolean isShowLoaddingView) {
        // The loading layer is optional, but loadDataEnd and the layer chosen from the HTTP code
        // are always applied when the response arrives.
        if (isShowLoaddingView) {
            PresenterHelper.doRefreshView(mActivity, "setNowContentViewLayer", IContentLayout.LAYER_LOADING);
        }
        // Any error becomes an empty MapBean, so the subscriber always runs and the HTTP-code
        // helper decides the layer. Results that arrive after DESTROY are dropped by
        // bindUntilEvent.
        OrderDetailNet.getOrderDetialNet(orderNo, payType)
                .onErrorReturn(new Func1<Throwable, MapBean>() {
                    @Override
                    public MapBean call(Throwable throwable) {
                        return new MapBean();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .compose(mActivity.<MapBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        PresenterHelper.doRefreshView(mActivity, "loadDataEnd");
                        int layout = HandlerNetBackInfoHelper.getHandleHttpCodeToLayou(AppEngine.getApplication(), mapBean.getHttpCode());
                        PresenterHelper.doRefreshView(mActivity, "setNowContentViewLayer", layout);
                        // Response codes are only examined when the HTTP code maps to the content
                        // layer.
                        if (layout == IContentLayout.LAYER_CONTENT) {
                            if ("1000".equals(mapBean.getCode())) {
                                // mDetailBean is replaced before the null check. A "1000" response
                                // without data therefore clears it, while detailBean keeps the
                                // previous order.
                                mDetailBean = mapBean.getOfType("data");
                                if (mDetailBean != null) {
                                    setTitle(mDetailBean);
                                    // The title and timer are set before the view data. The scroll
                                    // to the after-sales button runs only for launches made with
                                    // applySale true, and it repeats on every successful reload.
                                    checkAndStartCoundTime(mDetailBean);
                                    PresenterHelper.doRefreshView(mActivity, "setViewData", mDetailBean);
                                    if (applySale) {
                                        PresenterHelper.doRefreshView(mActivity, "scorllBottom");
                                    }
                                    detailBean = mDetailBean;
                                } else {
                                    PresenterHelper.doRefreshView(mActivity, "setNowContentViewLayer", IContentLayout.LAYER_SERVER_ERROR);
                                }
                            } else if ("3004".equals(mapBean.getCode())) {
                                // Code "3004" shows the server-error layer together with the
                                // server's message; any other code shows that layer without a
                                // message.
                                PresenterHelper.doRefreshView(mActivity, "setNowContentViewLayer", IContentLayout.LAYER_SERVER_ERROR);
                                PresenterHelper.doRefreshView(mActivity, "setNowContentViewInfo", mapBean.getMsg());
                            }else{
                                PresenterHelper.doRefreshView(mActivity, "setNowContentViewLayer", IContentLayout.LAYER_SERVER_ERROR);
                            }
                        }
                    }
                });
    }

    private void checkAndStartCoundTime(JPOrdersDetailBean mDetailBean) {
        // Status code "1" is the only state that runs a countdown, and getStatus must be non-null
        // here. The remaining time is expire_time minus server_current_time; for example 1800 -
        // 600 = 1200, which is passed with a step of 1000.
        if (mDetailBean.getStatus().get("code").equals("1")) {
            long expireTime = mDetailBean.getExpire_time();
            long time = expireTime - mDetailBean.getServer_current_time();
            // The tick listener is registered before initAndStart, so it is in place before the
            // timer posts its first tick. A non-positive remainder starts nothing.
            if (time > 0 && mCountDownTimer == null) {
                initCountTimeListener();
                mCountDownTimer = new CountDownTimer(mJpEventBus, time, 1000L);
                mCountDownTimer.initAndStart();
            }
        } else {
            // For any other status, a running timer is stopped by unsubscribing (which cancels it)
            // and then reset. mCountDownTimer keeps its value, so the null check above will not
            // build a second timer on a later load.
            if (mSubscription != null && mCountDownTimer != null) {
                mSubscription.unsubscribe();
                mCountDownTimer.reset();
            }
        }
    }

    private void initRefreshListener() {
        // Any Boolean posted on the shared bus, true or false, reloads with the loading view until
        // DESTROY.
        OrderRefreshManager.getInstance().getmJpEventBus().registerType(Boolean.class)
                .compose(mActivity.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isRerfresh) {
                        doLoadData(true);
                    }
                });

    }

    private void initCountTimeListener() {
        // mSubscription is replaced each time this runs. Together with the single-creation check
        // in checkAndStartCoundTime, it runs once per timer.
        mSubscription = mJpEventBus.registerType(CountDownTimer.CountTimeInfo.class)
                .compose(mActivity.<CountDownTimer.CountTimeInfo>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        mCountDownTimer.cancel();
                    }
                })
                .subscribe(new Action1<CountDownTimer.CountTimeInfo>() {
                    @Override
                    public void call(CountDownTimer.CountTimeInfo countTimeInfo) {
                        // State 0 updates both countdown texts, state 1 reloads the order after a
                        // 500 ms delay posted on the decor view, and state -1 writes fixed texts.
                        // Other states are ignored.
                        switch (countTimeInfo.state) {
                            case 0:
                                // minute and second are joined with a colon as the timer delivers
                                // them, so any digit formatting comes from CountTimeInfo.
                                PresenterHelper.doRefreshView(mActivity, "setPayTime", "去付款" + "(" + countTimeInfo.minute + ":" + countTimeInfo.second + ")");
                                PresenterHelper.doRefreshView(mActivity, "setHeaderPayInfo", countTimeInfo.minute + ":" + countTimeInfo.second);
                                break;
                            case 1:
                                // 延时重新加载订单详情
                                mActivity.getWindow().getDecorView().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        doLoadData(true);
                                    }
                                }, 500);
                                break;
                            case -1:
                                PresenterHelper.doRefreshView(mActivity, "setPayTime", "去付款");
                                // 00:00
                                PresenterHelper.doRefreshView(mActivity, "setHeaderPayInfo", "00:00");
                                break;
                        }
                    }
                });
    }

    /**
     * 去支付网络请求
     **/
    private void doGoPay(String pay_type, String order_no) {
        // The loading layer covers the request, and the content layer is restored first thing when
        // any response arrives.
        PresenterHelper.doRefreshView(mActivity, "setNowContentViewLayer", IContentLayout.LAYER_LOADING);
        OrderDetailPayNet.getOrderDetailPayNet(pay_type, order_no)
                .onErrorReturn(new Func1<Throwable, MapBean>() {
                    @Override
                    public MapBean call(Throwable throwable) {
                        return new MapBean();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .compose(mActivity.<MapBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        PresenterHelper.doRefreshView(mActivity, "setNowContentViewLayer", IContentLayout.LAYER_CONTENT);//结束数据处理操作
                        // The helper is given the toast text for failed HTTP codes. The response
                        // body is read only when it returns false.
                        if (!HandlerNetBackInfoHelper.handleHttpCodeShowToast(mActivity, "数据获取错误，稍后再试吧", mapBean.getHttpCode())) {
                            if ("1000".equals(mapBean.getCode())) {
                                final String pay_no = mapBean.getString("pay_no");
                                String order_no = mapBean.getString("order_no");
                                // The server's pay_type replaces the local payType and is saved to
                                // SellApiPrefs. The branch below therefore follows the server's
                                // value, not the type that was sent.
                                payType = mapBean.getString("pay_type");
                                SellApiPrefs.getInstance(mActivity).setPayType(payType);
                                try {
                                    // "2", "5" and "6" call JPPayManager.requestAlipay with
                                    // pay_string. "7" and "8" build a PayPackageBean from
                                    // pay_package for WXPay. "10" opens the friend-pay screen.
                                    // "11" saves pay_no and order_no to prefs and starts
                                    // YinlianPayActivity with pay_tno. Any other value does
                                    // nothing beyond saving the type.
                                    if ("2".equals(payType) || "5".equals(payType) ||"6".equals(payType)) {
                                        payCompletedCallBack = new PayCompletedCallBack(mActivity, order_no, pay_no);
                                        JPPayManager.requestAlipay(mapBean.getString("pay_string"), mActivity, payCompletedCallBack);
                                    } else if ("8".equals(payType) ||"7".equals(payType)) {
                                        // pay_package is turned into text and parsed again as a
                                        // JSONObject, so it works whether the map holds a
                                        // JSONObject or JSON text.
                                        Object obj = mapBean.get("pay_package");
                                        PayPackageBean payPackageBean = new PayPackageBean(new org.json.JSONObject(obj.toString()));
                                        WXPay wxPay = new WXPay(mActivity.getApplicationContext());
                                        wxPay.goWXPay(payPackageBean, pay_no, order_no);
                                    } else if ("10".equals(payType)) {
                                        WXFriendPayBean bean = new WXFriendPayBean(new org.json.JSONObject(mapBean.get("pay_package").toString()));
                                        String amount = mapBean.getString("pay_amount");
                                        long serverTime = Long.parseLong(mapBean.getString("server_current_time"));
                                        long endTime = Long.parseLong(mapBean.getString("expire_time"));
                                        // expire_time is multiplied by 1000 before the server time
                                        // is subtracted. For example, expire 1700 and server
                                        // 1699000 give 1700000 - 1699000 = 1000. Non-numeric
                                        // strings throw NumberFormatException, which the
                                        // JSONException catch below does not handle.
                                        long surplus = endTime * 1000 - serverTime;
                                        JPWXFriendsPayActivity.startWXFriendsPayAct(mActivity, amount, surplus, bean);
                                    } else if("11".equals(payType)){
                                        SellApiPrefs apiPrefs = SellApiPrefs.getInstance(mActivity);
                                        apiPrefs.setPay_no(pay_no);
                                        apiPrefs.setOrder_no(order_no);
                                        String obj = mapBean.getString("pay_package");
                                        String tn = new org.json.JSONObject(obj).optString("pay_tno");
                                        YinlianPayActivity.startYinlianActivity(mActivity,tn);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if ("2004".equals(mapBean.getCode()) || "2005".equals(mapBean.getCode())
                                    || "2202".equals(mapBean.getCode()) || "2203".equals(mapBean.getCode())
                                    || "2204".equals(mapBean.getCode()) || "2205".equals(mapBean.getCode())) {
                                // For the listed codes, the shared bus is told to refresh and this
                                // screen reloads its order. Any other code shows the server
                                // message as a toast.
                                OrderRefreshManager.getInstance().getmJpEventBus().post(Boolean.class,true);
                                doLoadData(true);
                            } else {
                                Utils.getInstance().showShort(mapBean.getMsg(), AppEngine.getApplication());
                            }
                        }
                    }
                });
    }

    private String getAddShoppingBagStringData(JPOrdersDetailBean item) {
        // "" is returned when the order has no shops. Shops with an empty goods list add nothing,
        // so shops that are all empty give "[]". Two shops with 1 and 2 goods give an array of 3
        // objects, each holding goods_id, sku_id and num.
        String data = "";
        if (item.getShops().size() != 0) {
            JSONArray array = new JSONArray();
            for (int j = 0; j < item.getShops().size(); j++) {
                if (item.getShops().get(j).getGoods().size() != 0) {
                    for (int i = 0; i < item.getShops().get(j).getGoods().size(); i++) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("goods_id", item.getShops().get(j).getGoods().get(i).getGoods_id());
                            object.put("sku_id", item.getShops().get(j).getGoods().get(i).getSku_id());
                            object.put("num", item.getShops().get(j).getGoods().get(i).getNum());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        array.put(object);
                    }
                }
            }
            data = array.toString();
        }
        return data;
    }

    /**
     * 取消订单
     **/
    public void showCancelOrderDialog(final JPOrdersDetailBean orderEntity) {
        // Picking a reason cancels the order at once; there is no separate confirm step.
        CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
        View mView = LayoutInflater.from(mActivity).inflate(R.layout.sell_customer_service_reason_list, null);
        ListView mList = (ListView) mView.findViewById(R.id.list);
        final CancelAdapter adapter = new CancelAdapter(mActivity, orderEntity.getCancelReasons());
        mList.setAdapter(adapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                // The clicked row becomes the adapter's selection before the check. cancelKey and
                // cancelValue keep their initial values when there are no reasons or the chosen
                // entry is null.
                adapter.pos = position;
                adapter.notifyDataSetChanged();
                if (adapter.pos == -1) {
                    Utils.getInstance().showShort("请选择取消理由", AppEngine.getApplication());
                } else {
                    String cancelKey = "";
                    String cancelValue = "";
                    if (orderEntity.getCancelReasons() != null && !orderEntity.getCancelReasons().isEmpty()) {
                        ReasonBean rb;
                        rb = orderEntity.getCancelReasons().get(adapter.pos);
                        if (rb != null) {
                            cancelKey = rb.getKey();
                            cancelValue = rb.getValue();
                        }
                    }
                    // The request goes out before the statistics are built. The cancellation sends
                    // only the reason key, while the statistic records both key and value.
                    doCancelOrder(orderEntity.getOrder_no(), cancelKey, orderEntity.getPay_no());
                    /** 数据统计 **/
                    JSONObject json = new JSONObject();
                    try {
                        json.put("orderid", orderEntity.getOrder_no());
                        json.put("reason", cancelValue);
                        json.put("key", cancelKey);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JPStatistical.getInstance().actionStatist("click_temai_orderdetails_cancel_reason", json.toString());
                    JPStatistical.getInstance().actionStatist("click_temai_orderdetails_canorder", orderEntity.getOrder_no());
                    /**以上是数据统计**/
                    alert.dismiss();
                }
            }
        });

        // The button divider is hidden and only a cancel button is added. The dialog can be closed
        // with back but not by touching outside it.
        builder.setShow_btn_line(false);
        builder
                .setTitleVisible(true)
                .setTitleSize(16)
                .setTitle("请选择取消订单的理由: (订单取消后不能恢复，你所支付的金额和使用的优惠券将会退回)")
                .setTitleColor(mActivity.getResources().getColor(R.color.common_grey_4a))
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.setView(mView);
        // The dialog is stored in the shared alert field so the item click handler can dismiss it.
        alert = builder.create();
        alert.setCancelable(true);
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /***
     * 取消订单请求网络;
     */
    private void doCancelOrder(final String orderNo, final String reason, final String payNo) {
        // An empty or null order number stops with a toast before the loading view is shown.
        if (TextUtils.isEmpty(orderNo)) {
            Utils.getInstance().showShort("订单不存在，请稍候重试!", mActivity);
            return;
        }
        PresenterHelper.doRefreshView(mActivity, "setNowContentViewLayer", IContentLayout.LAYER_LOADING);
        OrderCancelNet.getOrderCancelNet(orderNo, reason)
                .onErrorReturn(new Func1<Throwable, MapBean>() {
                    @Override
                    public MapBean call(Throwable throwable) {
                        return new MapBean();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .compose(mActivity.<MapBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        PresenterHelper.doRefreshView(mActivity, "setNowContentViewLayer", IContentLayout.LAYER_CONTENT);//结束数据处理操作
                        if (!HandlerNetBackInfoHelper.handleHttpCodeShowToast(mActivity, "数据获取错误，稍后再试吧", mapBean.getHttpCode())) {

                            if ("1000".equals(mapBean.getCode()) || "2107".equals(mapBean.getCode())) {//取消成功
                                // Both accepted codes stop any countdown, remove the delayed order
                                // notification keyed by "TYPE_ORDER" plus the pay number, notify
                                // other screens on both buses, and reload.
                                if (mSubscription!=null && mCountDownTimer!=null){
                                    mSubscription.unsubscribe();
                                    mCountDownTimer.reset();
                                }
                                Utils.getInstance().showShort(mapBean.getMsg(), AppEngine.getApplication());
                                // 取消订单成功后删除对应的延时通知
                                JpNotifiationManager.removeDelayNotifiation(JpNotifiationManager.getOrderNotifiation(orderNo), "TYPE_ORDER" + payNo);
                                //订单取消了发送通知更新订单详情；
                                OrderRefreshManager.getInstance().getmJpEventBus().post(Boolean.class,true);
                                //发送通知更新底部热销商品小红点；
                                EventBus.getDefault().post("cancelOrder","RefreshRedCount");
                                doLoadData(true);
                            } else {
                                // Any other code shows the server message in a dialog instead of a
                                // toast.
                                jumpDialog(mapBean.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Replaces the shared alert field with this dialog.
     */
    private void jumpDialog(String txt) {
        CustomDialog.Builder dialog = new CustomDialog.Builder(mActivity);
        dialog.setTitleVisible(false)
                .setMessage(txt)
                .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).setCancelable(true);
        alert = dialog.create();
        alert.show();
    }

    /**
     * 删除订单
     **/
    public void showDeleteOrderDialog(final JPOrdersDetailBean orderEntity) {
        // The local alert variable shadows the field, so this dialog is never stored in it.
        CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
        builder.setTitleVisible(true)
                .setTitle("确定要删除订单?")
                .setMessage(R.string.sell_delete_order_msg)
                .setPositiveButton(R.string.sell_delete_order, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doDeleteOrder(orderEntity.getOrder_no());
                    }
                }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    /**
     * 删除订单网络
     **/
    private void doDeleteOrder(String orderNo) {
        // Same guard as the other order actions: an empty order number stops with a toast.
        if (TextUtils.isEmpty(orderNo)) {
            Utils.getInstance().showShort("订单不存在，请稍候重试!", mActivity);
            return;
        }
        PresenterHelper.doRefreshView(mActivity, "setNowContentViewLayer", IContentLayout.LAYER_LOADING);
        OrderDeleteNet.getOrderDeleteNet(orderNo)
                .onErrorReturn(new Func1<Throwable, MapBean>() {
                    @Override
                    public MapBean call(Throwable throwable) {
                        return new MapBean();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .compose(mActivity.<MapBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        PresenterHelper.doRefreshView(mActivity, "setNowContentViewLayer", IContentLayout.LAYER_CONTENT);//结束数据处理操作
                        if (!HandlerNetBackInfoHelper.handleHttpCodeShowToast(mActivity, "数据获取错误，稍后再试吧", mapBean.getHttpCode())) {
                            if ("1000".equals(mapBean.getCode())) {
                                OrderRefreshManager.getInstance().getmJpEventBus().post(Boolean.class, true);
                                // Any non-zero flag goes to the main activity here, while
                                // onBackPressed reacts only to 1 or 2; flag 0 just finishes. The
                                // server message is shown on success and on failure alike.
                                if (flag != 0) {
                                    ControllerUtil.startMainActivity(1);
                                } else {
                                    mActivity.finish();
                                }
                                Utils.getInstance().showShort(mapBean.getMsg(), AppEngine.getApplication());
                            } else {
                                Utils.getInstance().showShort(mapBean.getMsg(), AppEngine.getApplication());
                            }
                        }
                    }
                });
    }

    /**
     * 再次购买
     **/
    private void doReAddListToShoppingBag(String data) {
        PresenterHelper.doRefreshView(mActivity, "setNowContentViewLayer", IContentLayout.LAYER_LOADING);
        AddToShoppingBagListNet.getAddListToShoppingBagNet(data)
                .onErrorReturn(new Func1<Throwable, MapBean>() {
                    @Override
                    public MapBean call(Throwable throwable) {
                        return new MapBean();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .compose(mActivity.<MapBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        PresenterHelper.doRefreshView(mActivity, "setNowContentViewLayer", IContentLayout.LAYER_CONTENT);//结束数据处理操作
                        if (!HandlerNetBackInfoHelper.handleHttpCodeShowToast(mActivity, "重新购买失败，稍后再试吧", mapBean.getHttpCode())) {
                            // Codes "1000" and "2011" open the shopping bag and finish this
                            // screen. The server message is toasted in every case the HTTP helper
                            // did not handle, including success.
                            if ("1000".equals(mapBean.getCode()) || "2011".equals(mapBean.getCode())) {//再次购买成功
                                JPShoppingBagActivityPresent.startShoppingBagAct(true);
                                mActivity.finish();
                            }
                            Utils.getInstance().showShort(mapBean.getMsg(), AppEngine.getApplication());
                        }
                    }
                });
    }

    /**
     * 确定收货
     **/
    private void doConfirmDelivery(String orderNo) {
        // Same empty-order guard as the cancel and delete requests.
        if (TextUtils.isEmpty(orderNo)) {
            Utils.getInstance().showShort("订单不存在，请稍候重试!", mActivity);
            return;
        }
        PresenterHelper.doRefreshView(mActivity, "setNowContentViewLayer", IContentLayout.LAYER_LOADING);
        OrderConfirmDeliveryNet.getOrderConfirmDeliveryNet(orderNo)
                .onErrorReturn(new Func1<Throwable, MapBean>() {
                    @Override
                    public MapBean call(Throwable throwable) {
                        return new MapBean();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .compose(mActivity.<MapBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        PresenterHelper.doRefreshView(mActivity, "setNowContentViewLayer", IContentLayout.LAYER_CONTENT);//结束数据处理操作
                        if (!HandlerNetBackInfoHelper.handleHttpCodeShowToast(mActivity, "数据获取错误，稍后再试吧", mapBean.getHttpCode())) {
                            if ("1000".equals(mapBean.getCode())) {
                                OrderRefreshManager.getInstance().getmJpEventBus().post(Boolean.class, true);
                                // The comment page URL comes from mDetailBean loaded earlier. The
                                // page opens only when the URL is present, and the screen reloads
                                // either way.
                                if (mDetailBean.getOrder_comment() != null && !TextUtils.isEmpty(mDetailBean.getOrder_comment().get("url")))
                                    ControllerUtil.startWebViewActivity(mDetailBean.getOrder_comment().get("url"), 0, false, -1);
                                doLoadData(true);
                            } else {
                                Utils.getInstance().showShort(mapBean.getMsg(), AppEngine.getApplication());
                            }
                        }
                    }
                });
    }


    /***
     * 提醒发货;
     */
    private void doRemindDelivery(String orderMunber, String sellerId) {
        if (TextUtils.isEmpty(orderMunber)) {
            Utils.getInstance().showShort("订单不存在，请稍候重试!", mActivity);
            return;
        }
        PresenterHelper.doRefreshView(mActivity, "setNowContentViewLayer", IContentLayout.LAYER_LOADING);
        OrderRemindDeliveryNet.getOrderRemindDeliveryNet(orderMunber, sellerId)
                .onErrorReturn(new Func1<Throwable, MapBean>() {
                    @Override
                    public MapBean call(Throwable throwable) {
                        return new MapBean();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .compose(mActivity.<MapBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        PresenterHelper.doRefreshView(mActivity, "setNowContentViewLayer", IContentLayout.LAYER_CONTENT);//结束数据处理操作
                        if (!HandlerNetBackInfoHelper.handleHttpCodeShowToast(mActivity, "数据获取错误，稍后再试吧", mapBean.getHttpCode())) {
                            // The server message is shown whatever the response code, so success
                            // and refusal look the same to the user.
                            Utils.getInstance().showShort(mapBean.getMsg(), AppEngine.getApplication());
                        }
                    }
                });
    }

    public void initModifyAddressRefreshListener() {
        // Integer events on the same bus reload the order, and the value itself is ignored. The
        // constructor already calls this, so each further call adds another listener.
        OrderRefreshManager.getInstance().getmJpEventBus().registerType(Integer.class)
                .compose(mActivity.<Integer>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        doLoadData(true);
                    }
                });
    }
}
