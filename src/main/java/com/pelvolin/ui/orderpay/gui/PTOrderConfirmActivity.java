/*
 * Drives a group-buy order confirmation screen. The launch extras become a JSON content string, a
 * preview request fills the page, and a go-pay tap runs a goods check and then order creation.
 * Preview replies go through setViewsData, which draws the address, goods, identity, delivery
 * time, express, wallet, pay methods and prices, and stores bean, key, payType and purseStatus for
 * later requests. checkGoods passes through creatOrder, which calls createOrder only while isGoPay
 * is set and then clears it. The wallet switch, pay method taps and EventBus events share
 * isOpenPurse, payType and deliverInfo, and several of them trigger a fresh preview.
 */
package com.pelvolin.ui.orderpay.gui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.lib.LogUtils;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.address.adapter.JPAddressAdapter;
import com.pelvolin.bean.JPDeliverInfo;
import com.pelvolin.ui.JPMallDeliverAddressActivity;
import com.pelvolin.sell.view.AddressListView;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.common.util.rxviewhelper.HandlerNetBackInfoHelper;
import com.pelvolin.ui.common.util.rxviewhelper.RxBaseDataHelper;
import com.pelvolin.ui.moneybag.manager.MoneyBagManager;
import com.pelvolin.ui.order.manager.SelectAddressManager;
import com.pelvolin.ui.orderpay.adapter.JPDeliveryTimeAdapter;
import com.pelvolin.ui.orderpay.adapter.JPExpireGoodsAdapter;
import com.pelvolin.ui.orderpay.adapter.JPExpressAdapter;
import com.pelvolin.ui.orderpay.bean.CompanyBean;
import com.pelvolin.ui.orderpay.bean.DeliveryTimeBean;
import com.pelvolin.ui.orderpay.bean.JPBarnShopInfo;
import com.pelvolin.ui.orderpay.bean.JPOrderConfirmBean;
import com.pelvolin.ui.orderpay.bean.JPPurseBean;
import com.pelvolin.ui.orderpay.bean.JPShopInfo;
import com.pelvolin.ui.orderpay.bean.MethodBean;
import com.pelvolin.sell.manager.JPPayManager;
import com.pelvolin.ui.orderpay.manager.OrderGoPayHelper;
import com.pelvolin.ui.orderpay.manager.PayPassWordManager;
import com.pelvolin.ui.orderpay.manager.PurseWindControlManager;
import com.pelvolin.ui.orderpay.manager.SellUtils;
import com.pelvolin.ui.orderpay.manager.WXPay;
import com.pelvolin.ui.orderpay.view.CustomerPayMethodView;
import com.pelvolin.ui.orderpay.view.ListViewForScrollView;
import com.pelvolin.view.MyScrollView;
import com.pelvolin.ui.orderpay.view.SellOrderItemView;
import com.pelvolin.ui.register.gui.JPUserRegisterPhoneActivity;
import com.pelvolin.ui.register.gui.JPUserRegisterValidateActivity;
import com.pelvolin.ui.shoppingcart.manager.ShoppingBagManager;
import com.pelvolin.ui.shoppingcart.presenter.ShoppingBagPresenter;
import com.pelvolin.sell.bean.JPShoppingBagGoods;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.manager.PerformanceStatistic;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.RxLifecycleHelper.RxActivity;
import com.pelvolin.util.SellApiPrefs;
import com.pelvolin.util.SellDialogUtils;
import com.pelvolin.util.TimeUtil;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;
import com.pelvolin.util.VisibleDisplayFrameChangeHelper;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.CustomDialog;
import com.base.ib.view.SwitchButton;
import com.pelvolin.view.listview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import rx.functions.Action1;

/**
 * 拼团订单确认页
 */
public class PTOrderConfirmActivity extends RxActivity implements AddressListView.OnModifyAddressListener, MyScrollView.OnScrollListener, ContentLayout.OnReloadListener, PullToRefreshLayout.OnRefreshListener {

    /**
     * Expanded address picker. openAddress shows it, and setAddressView hides it in both of its
     * branches, so every preview reload collapses an open picker.
     */
    private AddressListView addressList;
    private RelativeLayout addressRl, addressNone;
    private RelativeLayout addressLl;
    private TextView addressName, addressTel, addressDetail, otherAddress;
    /**
     * Currently chosen address. getAddId sends its id with every preview and goods check.
     * creatOrder dereferences it directly, so creation relies on the go-pay click path having
     * already confirmed that it is set.
     */
    JPDeliverInfo deliverInfo;
    /**
     * Natural height of the address summary block, measured in setAddressView. onScroll compares
     * scrollY against it to decide when the floating address tip appears.
     */
    private int addressRlHeight;

    private List<JPDeliverInfo> mAddressList;
    private JPAddressAdapter mAdapter;

    private View bottomLines;
    /**
     * Floating "送至" line at the bottom. showSuspend and removeSuspend show and hide it together
     * with bottomLines.
     */
    private TextView address_bottom_tips;

    private View payMethodHeadBottonLine;
    private TextView jp_order_confirm_tv_more_paytype, tvNoPayMethod;
    private android.widget.RelativeLayout rl_pay_purse;
    private SwitchButton pay_purse_selected;
    private TextView pay_purse_title;

    /**
     * Shows the wallet's pay-list tip while the wallet is on (status 1003, or any status when a
     * reload arrives with the wallet already on). Turning the wallet off hides it.
     */
    TextView tv_need_pay_money;

    // 布局整体容器
    ContentLayout mContentLayout;
    MyScrollView mScrollView;
    PullToRefreshLayout mPullToRefreshLayout;

    // 支付方式
    private CustomerPayMethodView payMethodView;

    /**
     * When false, the next change of the switch to checked skips selectPayType.
     * changeSctPayMethodState clears it before calling closeSwitch, while payType still holds the
     * old method, so the old method is not re-marked over the one just tapped. Turning the wallet
     * on sets it back to true.
     */
    boolean isClickPurse = true;

    // 商品、留言
    private RelativeLayout goodsLayout;
    private RelativeLayout identityLayout;
    private TextView goodNum, leavemsg;
    private LinearLayout mainLayout;
    private View hiddeView;
    /**
     * 第一次进入页面的时候isFirstLoad为true，当点击“更多支付方式”的时候变为false
     */
    private boolean isFirstLoad = true;

    /**
     * Whether the goods list is expanded. Each tap on the goods header flips it in onClick.
     */
    boolean isOpen = false;

    /**
     * 配送时间布局 控制显示或隐藏的
     */
    private LinearLayout jp_orderconfirm_deliverytime_hidden_layout;

    private LinearLayout jp_orderconfirm_deliverytime_layout;
    private ListViewForScrollView deliveryTimeistView;
    private RelativeLayout jp_orderconfirm_deliverytime_top_layout;
    TextView jp_orderconfirm_deliverytime_tv_righttitle;
    private View jp_orderconfirm_deliverytime_line;
    /**
     * Expanded state of the delivery time list. deliveryTimeClick flips it on header taps and
     * again after each pick, so a pick also collapses the list.
     */
    boolean deliveryTimeIsOpen = false;

    private LinearLayout jp_orderconfirm_express_layout;
    private RelativeLayout jp_orderconfirm_express_top_layout;
    private TextView jp_orderconfirm_tv_lefttitle;
    TextView jp_orderconfirm_tv_righttitle;
    private TextView jp_orderconfirm_tv_express_bottomtips;
    private View jp_orderconfirm_express_line;

    private LinearLayout sell_order_confir_express_layout;
    private ListViewForScrollView expressListView;
    /**
     * Value of the chosen delivery time. Every setViewsData resets it to the first entry, a list
     * pick overrides it, and createOrder sends it.
     */
    int describeValue;
    /**
     * Code of the chosen express company. Each reload resets it to the first company, a list pick
     * overrides it, and createOrder sends it.
     */
    String expressCode;

    /**
     * Expanded state of the express company list, flipped by expressClick.
     */
    boolean ExpressIsOpen = false;

    private TextView tv_freight, tv_freight_tips;
    private TextView tv_price;

    private View ll_discount, ll_coupon;
    private TextView tv_discount, tv_coupon;

    private TextView mRealPrice;

    private LinearLayout mBottomView;
    TextView mGoPayBtn;
    /**
     * Time taken at the go-pay tap. It is reported with the end time in the go-pay statistic once
     * the create-order reply arrives.
     */
    String goPayStarttime;

    private LinearLayout ptLayout;
    private TextView ptTag, pttTips, ptAmount;

    private LinearLayout jp_order_confirm_ll_others_paylist;

    private WXPay wxpay;

    private TextView identityTips, identityAdd, identityAddTips;

    private View identityView;

    /**
     * Pay methods filtered by SellUtils from the last preview. It is kept so that the "more pay
     * methods" tap can re-render payMethodView with the same list.
     */
    private List<MethodBean> supportList;

    /**
     * Selected pay method type. It survives preview reloads, because setViewsData picks a default
     * only while it is empty. It is sent with previews, goods checks and, unless the wallet covers
     * the whole order, order creation.
     */
    String payType;

    /**
     * Copied from each preview. When identity is required (isRequire 1) and key is 0, go-pay stops
     * at a toast instead of checking goods. createOrder also sends it.
     */
    private int key;

    /**
     * JSON text of the launch extras, sent as the params of the preview, check and create
     * requests. It stays null when the screen was opened without extras.
     */
    String content;

    /**
     * Page name used for the performance timer and for page statistics.
     */
    private String page_name = "page_group_orderconfirmation";

    /**
     * Wallet amount sent with previews and wallet goods checks. It starts empty and is only
     * rewritten by setPurseAmount, which go-pay calls when the wallet is on.
     */
    private String jpPurseAmount = "";

    /**
     * 无地址时新增地址的请求码
     */
    private static final int REQUESTCODE_NOADDE_JPORDERDETERMINEACTIVITY = 9;
    /**
     * True while the wallet is in use. Only the switch listener sets it, and an unchecked switch
     * means the wallet is on.
     */
    boolean isOpenPurse;
    /**
     * Set while a create-order request is in flight, so that further go-pay taps are ignored. The
     * reply handler clears it.
     */
    boolean isOrderCreating;
    /**
     * Last preview data. Taps on the address row and the go-pay button dereference it, so they
     * assume that at least one preview has loaded.
     */
    JPOrderConfirmBean bean;
    JPPurseBean purseBean;
    /**
     * Status of the last preview's wallet data. 1000 makes setPurseAmount use the full real price
     * and sends an empty payType at creation. 1003 uses the wallet balance. 1002 disables the
     * switch.
     */
    int purseStatus;

    private String state;

    /**
     * Opens the page for the bag's checked goods; the extras become the content of its requests.
     */
    public static void startOrderConfirmAct(Activity activity, String couponCode, String cancelCoupon) {
        Intent intent = new Intent(activity, PTOrderConfirmActivity.class);
        intent.putExtra("coupon_code", couponCode);
        intent.putExtra("cancel_coupon", cancelCoupon);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PerformanceStatistic.getInstance().pageStart(page_name);
        setContentView(R.layout.sell_new_order_confirm);
        getTitleBar().setTitleText(R.string.sell_order_title);
        // initViews must run before initData, because the preview request started in initData
        // writes into the views looked up here.
        initViews();
        initData();
    }

    private void initData() {
        // Every extra except uri_qimi is stringified with "" + value, so a null extra becomes the
        // text "null". For example, coupon_code "A1" with cancel_coupon null gives
        // {"coupon_code":"A1","cancel_coupon":"null"}.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                for (String key : bundle.keySet()) {
                    if (!"uri_qimi".equals(key)) {
                        jsonObject.put(key, "" + bundle.get(key));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Without extras this line is skipped and content stays null, so the requests send
            // null params.
            content = jsonObject.toString();
        }

        if (!TextUtils.isEmpty(content)){
            // The content is stored in SellApiPrefs with the isPT flag set to true. This is
            // skipped when content is null or empty.
            SellApiPrefs sellApiPrefs = SellApiPrefs.getInstance(getApplication());
            sellApiPrefs.setContent(content);
            sellApiPrefs.setIsPT(true);
        }

        LogUtils.d("bundle", content);
        // Paired with the unregister in onDestroy. The @Subscriber methods at the bottom receive
        // events only between the two calls.
        EventBus.getDefault().register(this);
        // deliverInfo is still null here, so the first preview sends an empty address id. The
        // address to show then comes from the reply's selected id in setViewsData.
        getOrderPreviewData(true, getAddId());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly without calling super.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the floating address tip before the EventBus registration is dropped.
        removeSuspend();
        EventBus.getDefault().unregister(this);
    }

    private MyAsyncTask<Void, Void, MapBean> task, orderPreviewTask, createOrderTask;

    private void initViews() {
        mContentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        mContentLayout.setOnReloadListener(this);
        mScrollView = (MyScrollView) findViewById(R.id.mScrollView);
        mScrollView.setOnScrollListener(this);
        mainLayout = (LinearLayout) findViewById(R.id.sell_order_confir_info_layout);
        addressRl = (RelativeLayout) findViewById(R.id.orderconfirm_detail);
        addressRl.setOnClickListener(this);
        addressLl = (RelativeLayout) findViewById(R.id.orderconfirm_addressLl);
        addressName = (TextView) findViewById(R.id.orderconfirm_address_name);
        addressTel = (TextView) findViewById(R.id.orderconfirm_address_tel);
        addressDetail = (TextView) findViewById(R.id.orderconfirm_address_addr);
        addressNone = (RelativeLayout) findViewById(R.id.orderconfirm_address_none);
        otherAddress = (TextView) findViewById(R.id.orderconfirm_other_address);
        addressList = (AddressListView) findViewById(R.id.orderconfirm_address_list);
        addressList.setOnModifyAddressLinstener(this);
        addressList.setVisiable(View.VISIBLE);

        bottomLines = findViewById(R.id.jp_orderconfirm_line);
        address_bottom_tips = (TextView) findViewById(R.id.address_bottom_tips);

        LinearLayout ll_common_pay_head = (LinearLayout) findViewById(R.id.common_paymethod_head);
        ll_common_pay_head.setVisibility(View.VISIBLE);

        tvNoPayMethod = (TextView) findViewById(R.id.tvNoPayMethod);

        payMethodView = (CustomerPayMethodView) findViewById(R.id.payMethodView);
        payMethodHeadBottonLine = findViewById(R.id.payMethodHeadBottonLine);
        tvNoPayMethod = (TextView) findViewById(R.id.tvNoPayMethod);

        tv_need_pay_money = (TextView) findViewById(R.id.tv_need_pay_money);

        jp_order_confirm_ll_others_paylist = (LinearLayout) findViewById(R.id.jp_order_confirm_ll_others_paylist);
        jp_order_confirm_tv_more_paytype = (TextView) findViewById(R.id.jp_order_confirm_tv_more_paytype);
        jp_order_confirm_ll_others_paylist.setOnClickListener(this);

        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);
        mPullToRefreshLayout.setDownFlexibly(false);

        mBottomView = (LinearLayout) findViewById(R.id.jp_orderconfirm_bottomRl);
        mGoPayBtn = (TextView) findViewById(R.id.jp_orderconfirm_gopay);
        mGoPayBtn.setOnClickListener(this);
        mGoPayBtn.setText("去付款");
        mRealPrice = (TextView) findViewById(R.id.jp_orderconfirm_realprice);

        rl_pay_purse = (RelativeLayout) findViewById(R.id.rl_pay_purse);
        pay_purse_title = (TextView) findViewById(R.id.pay_purse_title);
        pay_purse_selected = (SwitchButton) findViewById(R.id.pay_purse_selected);
        // Runs before setViewsData installs the checked-change listener. The toggle inside
        // closeSwitch therefore only sets the initial checked state, which means wallet off, and
        // fires no wallet logic.
        closeSwitch();

        goodsLayout = (RelativeLayout) findViewById(R.id.jp_orderconfirm_goods_layout);
        goodNum = (TextView) findViewById(R.id.jp_orderconfirm_tv_goods_num);
        leavemsg = (TextView) findViewById(R.id.jp_orderconfirm_tv_leavemsg);
        goodsLayout.setOnClickListener(this);

        tv_price = (TextView) findViewById(R.id.tv_price);

        ll_discount = findViewById(R.id.ll_discount);
        tv_discount = (TextView) findViewById(R.id.tv_discount);

        ll_coupon = findViewById(R.id.ll_coupon);
        tv_coupon = (TextView) findViewById(R.id.tv_coupon);

        tv_freight = (TextView) findViewById(R.id.tv_freight);
        tv_freight_tips = (TextView) findViewById(R.id.tv_freight_tips);

        jp_orderconfirm_deliverytime_layout = (LinearLayout) findViewById(R.id.jp_orderconfirm_deliverytime_layout);

        jp_orderconfirm_deliverytime_top_layout = (RelativeLayout) findViewById(R.id.jp_orderconfirm_deliverytime_top_layout);
        jp_orderconfirm_deliverytime_top_layout.setOnClickListener(this);

        jp_orderconfirm_deliverytime_tv_righttitle = (TextView) findViewById(R.id.jp_orderconfirm_deliverytime_tv_righttitle);
        jp_orderconfirm_deliverytime_line = findViewById(R.id.jp_orderconfirm_deliverytime_line);
        jp_orderconfirm_deliverytime_hidden_layout = (LinearLayout) findViewById(R.id.jp_orderconfirm_deliverytime_hidden_layout);
        deliveryTimeistView = (ListViewForScrollView) findViewById(R.id.jp_orderconfirm_deliverytime_listView);

        jp_orderconfirm_express_top_layout = (RelativeLayout) findViewById(R.id.jp_orderconfirm_express_top_layout);
        jp_orderconfirm_express_top_layout.setOnClickListener(this);
        jp_orderconfirm_tv_lefttitle = (TextView) findViewById(R.id.jp_orderconfirm_tv_lefttitle);
        jp_orderconfirm_tv_righttitle = (TextView) findViewById(R.id.jp_orderconfirm_tv_righttitle);
        jp_orderconfirm_tv_express_bottomtips = (TextView) findViewById(R.id.jp_orderconfirm_tv_express_bottomtips);
        jp_orderconfirm_express_line = findViewById(R.id.jp_orderconfirm_express_line);
        sell_order_confir_express_layout = (LinearLayout) findViewById(R.id.sell_order_confir_express_layout);
        jp_orderconfirm_express_layout = (LinearLayout) findViewById(R.id.jp_orderconfirm_express_layout);
        expressListView = (ListViewForScrollView) findViewById(R.id.sell_order_confirm_listView);

        ptLayout = (LinearLayout) findViewById(R.id.pt_layout);

        ptTag = (TextView) findViewById(R.id.tv_pt_tag);
        pttTips = (TextView) findViewById(R.id.tv_pt_tips);
        ptAmount = (TextView) findViewById(R.id.tv_pt_coupon);

        // The visible-frame helper is attached only on API 19 and above, and only when the
        // inherited mTintManager exists.
        if (Build.VERSION.SDK_INT >= 19) {
            if (mTintManager != null) {
                VisibleDisplayFrameChangeHelper.assistActivity(this);
            }
        }

        setSwipeBackEnable(false);
    }

    /**
     * With an address, shows the summary block, fills the floating tip text and caches the block
     * height. With null, shows the empty-address bar and hides the summary and the "other address"
     * link. deliverInfo is assigned only in the non-null branch, so callers that pass null clear
     * it themselves.
     */
    private void setAddressView(JPDeliverInfo data) {
        if (data != null) {
            deliverInfo = data;
            addressRl.setVisibility(View.VISIBLE);
            addressLl.setVisibility(View.VISIBLE);
            otherAddress.setVisibility(View.VISIBLE);

            addressList.setVisibility(View.GONE);
            addressNone.setVisibility(View.GONE);
            addressName.setText(data.getUsername());

            // The mobile number is shown in the masked form returned by convertHiddenText.
            addressTel.setText(Utils.getInstance().convertHiddenText(data.getMobile()));
            addressDetail.setText(data.getProvince() + data.getCity() + data.getTown() + data.getAddr());
            // The same province, city, town and street text is reused for the floating tip, with a
            // "送至：" prefix.
            address_bottom_tips.setText(Utils.getInstance().toDBC("送至：" + data.getProvince() + data.getCity() + data.getTown() + data.getAddr()));

            // The block may not be laid out yet, so it is measured with UNSPECIFIED specs. The
            // natural height becomes the onScroll threshold.
            addressRl.measure(measureWidthSpec, measureHeightSpec);
            addressRlHeight = addressRl.getMeasuredHeight();

        } else {
            // 显示无地址条
            addressRl.setVisibility(View.VISIBLE);
            addressNone.setVisibility(View.VISIBLE);
            addressLl.setVisibility(View.GONE);

            addressList.setVisibility(View.GONE);
            otherAddress.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the preview with the address id, the current payType, the launch content and
     * jpPurseAmount. A reply with result 1000 stores bean and renders it. Other result codes only
     * toast their message and leave the page as it was.
     */
    final void getOrderPreviewData(boolean showProgress, String addId) {
        if (showProgress) {
            mContentLayout.showViewLayer(IContentLayout.LAYER_LOADING);
        }

        JPPayManager.requestPTOrderConfirmData(addId, payType, content, jpPurseAmount)
                .compose(RxBaseDataHelper.<MapBean>applyBaseMapBeanData(mContext))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // Loading and pull-refresh indicators end before the HTTP check, so a
                        // failed request does not leave a spinner showing.
                        mContentLayout.hideViewLayer(IContentLayout.LAYER_LOADING);
                        mPullToRefreshLayout.onRefreshComplete();
                        // A failed HTTP status stops here after the helper's toast. bean and the
                        // views keep their previous data.
                        if (HandlerNetBackInfoHelper.handleHttpCodeShowToast(
                                AppContextHolder.getContext(), "创建订单失败", mapBean.getHttpCode())) {
                            return;
                        }

                        String message = mapBean.getMsg();
                        String resultCode = mapBean.getCode();
                        if ("1000".equals(resultCode)) {
                            if (TextUtils.isEmpty(message)) {
                            } else {
                                JPUtils.getInstance().showShort(message);
                            }

                            bean = (JPOrderConfirmBean) mapBean.get("data");

                            setViewsData(bean);
                            // After a normal load the goods check runs too. creatOrder still
                            // proceeds only when isGoPay is set, so this alone creates no order.
                            // onRefresh clears isCheck to skip the check once, and the flag is
                            // re-armed right after.
                            if(isCheck){
                                checkGoods(content, "3", getAddId(), payType, "");
                            }
                            isCheck = true;
                        } else {
                            if (TextUtils.isEmpty(message)) {
                            } else {
                                JPUtils.getInstance().showShort(message);
                            }
                        }

                    }
                });
    }

    /**
     * Chooses the wallet amount for later requests. Status 1000 takes the order's real price and
     * 1003 takes the wallet balance. For example, with real price "59.00" and balance "20.00",
     * 1000 gives "59.00" and 1003 gives "20.00". Other statuses keep the previous value, and with
     * the wallet off or no wallet data the amount becomes empty.
     */
    private void setPurseAmount() {
        if (isOpenPurse && purseBean!=null) {
            if (1000 == purseStatus) {
                jpPurseAmount = bean.getReal_price();
            } else if (1003 == purseStatus) {
                jpPurseAmount = purseBean.getBalance();
            }


        } else {
            jpPurseAmount = "";
        }
    }

    /**
     * Builds a JSON array of {shop_id, user_note} with one entry per distinct shop id across all
     * groups. mShops holds the ids in the same order as the array, so indexOf gives the entry to
     * merge into. For example, shop S with notes "a" then "b" yields
     * [{"shop_id":"S","user_note":"ab"}]. Null notes are written as empty strings. With no preview
     * or no groups the result is "[]".
     */
    private String getShopData() {
        JSONArray shopData = new JSONArray();
        List<String> mShops = new ArrayList<>();
        if (bean != null) {
            List<JPBarnShopInfo> shopInfos = bean.getShopInfos();
            if (!Utils.getInstance().isEmpty(shopInfos)) {
                JSONObject _user_note;
                for(JPBarnShopInfo barnShopInfo : shopInfos) {
                    if (barnShopInfo != null) {
                        List<JPShopInfo> shops = barnShopInfo.getShops();
                        // Each group's shop list is iterated directly, so it must be non-null.
                        for (JPShopInfo j : shops) {
                            String shop_id = j.getShop_id();
                            String leave_msg = j.getLeave_msg();
                            //shop_id: 店铺ID,string
                            //user_note: 商家留言,text
                            if (mShops.contains(shop_id)) {
                                int index = mShops.indexOf(shop_id);
                                try {
                                    JSONObject object = shopData.getJSONObject(index);
                                    String msg = object.optString("user_note");
                                    msg += leave_msg == null ? "" : leave_msg;
                                    _user_note = new JSONObject();
                                    shop_id = shop_id == null ? "" : shop_id;
                                    _user_note.put("shop_id", shop_id);
                                    msg = msg == null ? "" : msg;
                                    _user_note.put("user_note", msg);

                                    // put(index, ...) replaces the existing entry instead of
                                    // appending, which keeps the array aligned with mShops.
                                    shopData.put(index, _user_note);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            } else {
                                mShops.add(shop_id);

                                try {
                                    _user_note = new JSONObject();
                                    shop_id = shop_id == null ? "" : shop_id;
                                    _user_note.put("shop_id", shop_id);
                                    leave_msg = leave_msg == null ? "" : leave_msg;
                                    _user_note.put("user_note", leave_msg);
                                    shopData.put(_user_note);
                                } catch (JSONException e) {
                                }
                            }
                        }
                    }
                }


            }
        }
        return shopData.toString();
    }

    /**
     * 新增地址返回后记录选中的地址
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the add-address request (code 9) coming back with result code 9 and data stores the
        // new address. No reload happens here; the next preview or check sends the new id through
        // getAddId.
        super.onActivityResult(requestCode, resultCode, data);

        if (null != data) {
            switch (requestCode) {
                case REQUESTCODE_NOADDE_JPORDERDETERMINEACTIVITY:
                    if (resultCode == REQUESTCODE_NOADDE_JPORDERDETERMINEACTIVITY) {
                        deliverInfo = (JPDeliverInfo) data.getSerializableExtra("JPDeliverInfo");
                    }
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Both specs use UNSPECIFIED with size 0, so measure() reports the view's natural size.
     * setAddressView and openAddress share them.
     */
    int measureWidthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    int measureHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);


    @Override
    public void onRefresh() {
        isCheck=false;
        getOrderPreviewData(false, getAddId());
    }

    /**
     * Whether the goods check follows a preview load. It is false only for the load started by
     * pull-to-refresh.
     */
    boolean isCheck=true;
    /**
     * 滚动超过地址区域高度时显示底部悬浮地址，否则隐藏
     *
     * @param scrollY
     */
    @Override
    public void onScroll(int scrollY) {
        // The floating tip is active only with an address set and while the expanded picker is not
        // visible. For example, with addressRlHeight 180, scrollY 200 shows the tip and 150 hides
        // it.
        if (deliverInfo != null && !addressList.isShown()) {
            if (scrollY > addressRlHeight) {
                showSuspend();
            } else {
                removeSuspend();
            }
        }
    }

    /**
     * 显示悬浮地址块
     */
    private void showSuspend() {

        // isShown is checked so that visibility changes only when the state differs. isShown is
        // also false when an ancestor is hidden.
        if (!address_bottom_tips.isShown()) {
            bottomLines.setVisibility(View.VISIBLE);
            address_bottom_tips.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 从原始位置看不到地址block的时候，移除悬浮地址的显示
     */
    private void removeSuspend() {
        if (address_bottom_tips.isShown()) {
            bottomLines.setVisibility(View.GONE);
            address_bottom_tips.setVisibility(View.GONE);
        }
    }

    @Override
    public void modifyAddress(JPDeliverInfo data) {
        // A pick from the address list stores the choice and reloads with its id. The reload's
        // setAddressView collapses the list again.
        deliverInfo = data;
        getOrderPreviewData(true, getAddId());
    }

    /**
     * Returns an empty string when there is no address or its id is empty, and the requests pass
     * that on as they are.
     */
    public String getAddId() {
        if (deliverInfo != null && !TextUtils.isEmpty(deliverInfo.getId())) {
            return deliverInfo.getId();
        } else {
            return "";
        }

    }

    /**
     * Moves the selection mark. It unmarks the view stored for the current payType, marks the
     * tapped view, and turns the wallet off when the wallet is on with status 1000. Callers must
     * reassign payType only after this call, because the old value is what finds the view to
     * unmark. While mapPayMethod is null the unmark step is skipped.
     */
    public void changeSctPayMethodState(View v) {
        if (mapPayMethod != null && !TextUtils.isEmpty(payType)) {
            View tempView = mapPayMethod.get(payType);
            if (tempView != null) {
                ImageView imgSelscted = (ImageView) tempView.findViewById(R.id.pay_method_selected);
                if (imgSelscted != null) {
                    imgSelscted.setImageResource(R.drawable.ic_commom_select_nor);
                }
            }

        }


        ImageView imgSelscted = (ImageView) v.findViewById(R.id.pay_method_selected);
        if (imgSelscted != null) {
            imgSelscted.setImageResource(R.drawable.ic_commom_select_press);
        }

        if (isOpenPurse && 1000 == purseStatus) {
            // 切换支付方式关闭钱包开关
            isClickPurse = false;
            closeSwitch();
        }
    }

    /**
     * Each pay method view's tag holds its type string. Types 6, 7, 10, 11 and 14 act when they
     * differ from payType or when the wallet is on, so with the wallet on a tap on the already
     * selected method still runs and can switch the wallet off. A preview reload happens only when
     * payMethodView's flag for that method is set. Any other non-empty type acts only when it
     * differs from payType.
     */
    public class MyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String type = (String) v.getTag();
            if (!TextUtils.isEmpty(type) && "6".equals(type)) {// 支付宝
                if (!"6".equals(payType) || (isOpenPurse)) {
                    changeSctPayMethodState(v);
                    payType = "6";
                    if (payMethodView != null && payMethodView.isZfbRefesh) {
                        getOrderPreviewData(isShowProgress, getAddId());
                    }
                    StatisticAgent.onEvent("click_temai_pay_alipay", "");
                }

            } else if (!TextUtils.isEmpty(type) && "7".equals(type)) {// 微信支付
                if (!"7".equals(payType) || (isOpenPurse)) {
                    changeSctPayMethodState(v);
                    payType = "7";
                    if (payMethodView != null && payMethodView.isWxRefesh) {
                        getOrderPreviewData(isShowProgress, getAddId());
                    }
                    StatisticAgent.onEvent("click_temai_pay_weixin", "");
                }
            } else if (!TextUtils.isEmpty(type) && "10".equals(type)) {// 微信朋友代付支付
                if (!"10".equals(payType) || (isOpenPurse)) {
                    changeSctPayMethodState(v);
                    payType = "10";
                    if (payMethodView != null && payMethodView.isWxFrendRefesh) {
                        getOrderPreviewData(isShowProgress, getAddId());
                    }
                    StatisticAgent.onEvent("click_temai_pay_peerpay", "");
                }
            } else if (!TextUtils.isEmpty(type) && "11".equals(type)) {// 银联电商
                if (!"11".equals(payType) || (isOpenPurse)) {
                    changeSctPayMethodState(v);
                    payType = "11";
                    if (payMethodView != null && payMethodView.isYlBRefesh) {
                        getOrderPreviewData(isShowProgress, getAddId());
                    }
                    StatisticAgent.onEvent("click_temai_pay_unionpay", "");
                }
            } else if (!TextUtils.isEmpty(type) && "14".equals(type)) {// 招商银联支付
                if (!"14".equals(payType) || (isOpenPurse)) {
                    changeSctPayMethodState(v);
                    payType = "14";
                    if (payMethodView != null && payMethodView.isYlBRefesh) {
                        getOrderPreviewData(isShowProgress, getAddId());
                    }
                    StatisticAgent.onEvent("click_temai_pay_cmbchina", "");
                }
            } else if (!TextUtils.isEmpty(type) && !payType.equals(type)) {
                changeSctPayMethodState(v);
                payType = type;
                if (payMethodView != null && payMethodView.isH5Refesh) {
                    getOrderPreviewData(isShowProgress, getAddId());
                }
            }
        }
    }

    @Override
    public void onReload() {
        getOrderPreviewData(isShowProgress, getAddId());
    }

    /**
     * Inflates the ViewStub on first use and keeps the inflated view; later calls only make it
     * visible. The click handler reads bean at tap time, so it acts on the latest preview code.
     * 1006 opens the address editor for the current address, and 1008 toasts the message.
     */
    private void showIdentityView() {

        if (identityView != null) {
            identityView.setVisibility(View.VISIBLE);
        } else {
            identityView = ((ViewStub) findViewById(R.id.viewstub)).inflate();
            identityLayout = (RelativeLayout) identityView.findViewById(R.id.identity_layout);
            identityTips = (TextView) identityView.findViewById(R.id.identity_tips);
            identityAdd = (TextView) identityView.findViewById(R.id.identity_add);
            identityAddTips = (TextView) identityView.findViewById(R.id.identity_add_tips);

            identityLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (1006 == bean.getCode()) {
                        JPMallDeliverAddressActivity.startDeliverAddressAct(PTOrderConfirmActivity.this, 0, true, deliverInfo, 0, -1,bean.getIsHtCart());
                    } else if (1008 == bean.getCode()) {
                        JPUtils.getInstance().showShort(bean.getMsg());
                    }
                }
            });
        }
    }

    /**
     * Shows the add-identity prompt with the preview message. It needs showIdentityView to have
     * run first, because these views come from the inflated stub.
     */
    private void showAddIdentity() {
        identityAdd.setVisibility(View.VISIBLE);
        identityAddTips.setVisibility(View.VISIBLE);
        identityTips.setVisibility(View.GONE);
        identityAdd.setText(bean.getMsg());
    }

    /**
     * Does nothing until the stub has been inflated.
     */
    private void hiddenIdentityView() {
        if (identityView != null) {
            identityView.setVisibility(View.GONE);

        }
    }

    final void setViewsData(JPOrderConfirmBean data) {
        if (data == null) {
            return;
        }
        // key is refreshed on every load. go-pay and createOrder read the latest value.
        key = data.getKey();
        mScrollView.setVisibility(View.VISIBLE);
        // 地址有关
        mAddressList = data.getAddressList();
        // When addresses exist, the one matching selectedId is shown and the picker is filled.
        // Otherwise deliverInfo is cleared, so a later go-pay tap asks for a new address instead
        // of creating an order.
        if (!Utils.getInstance().isEmpty(mAddressList)) {
            JPDeliverInfo addressInfo = SelectAddressManager.getAddressFromSelectId(mAddressList, data.getSelectedId());
            setAddressView(addressInfo);
            addressList.setData(mAddressList, data.getCount(), data.getLimitNum(), data.getLimitTips(), data.getSelectedId(), data.getSelectedId(), this);
        } else {
            deliverInfo=null;
            setAddressView(null);
        }

        // 商品、留言
        List<JPBarnShopInfo> shopInfos = data.getShopInfos();

        if (!Utils.getInstance().isEmpty(shopInfos)) {
            // Goods views are rebuilt from scratch on each load. For example, cart_sku 3 shows
            // "(共3件)".
            mainLayout.removeAllViews();
			goodNum.setText("(共" + String.valueOf(data.getCart_sku()) + "件)");

            for (int i = 0; i < shopInfos.size(); i++) {
                SellOrderItemView orderItemView = new SellOrderItemView(this);
                orderItemView.setInfo(shopInfos.get(i));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.bottomMargin = Utils.getInstance().dip2px(this, 0);
                mainLayout.addView(orderItemView, params);
            }
        }

        // With identity required, code 1006 or 1008 shows the add prompt, 1007 shows the message
        // as a tip, and any other code hides the identity block.
        if (1 == data.getIsRequire()) {
            showIdentityView();
            if (1006 == data.getCode()) {
                showAddIdentity();
            } else if (1007 == data.getCode()) {
                identityTips.setText(data.getMsg());
                identityTips.setVisibility(View.VISIBLE);
                identityAdd.setVisibility(View.GONE);
                identityAddTips.setVisibility(View.GONE);
            } else if (1008 == data.getCode()) {
                showAddIdentity();
            } else {
                hiddenIdentityView();
            }
        } else {
            hiddenIdentityView();
        }

        final List<DeliveryTimeBean> deliveryTimeList = data.getDeliveryTimeList();
        if (!Utils.getInstance().isEmpty(deliveryTimeList)) {
            jp_orderconfirm_deliverytime_layout.setVisibility(View.VISIBLE);
            String describe = deliveryTimeList.get(0).getDescribe();//默认的配送时间
            describeValue = deliveryTimeList.get(0).getDescribeValue();//默认的配送时间Value
            if (!TextUtils.isEmpty(describe)) {
                jp_orderconfirm_deliverytime_tv_righttitle.setText(describe);
            }
            // Single-choice mode with position 0 checked, so each reload moves the visible pick
            // back to the first delivery time, matching the reset of describeValue.
            deliveryTimeistView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            JPDeliveryTimeAdapter adapter = new JPDeliveryTimeAdapter(PTOrderConfirmActivity.this, deliveryTimeList);
            deliveryTimeistView.setAdapter(adapter);
            deliveryTimeistView.setItemChecked(0, true);
            deliveryTimeistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    DeliveryTimeBean bean = deliveryTimeList.get(position);
                    jp_orderconfirm_deliverytime_tv_righttitle.setText(bean.getDescribe());
                    describeValue = bean.getDescribeValue();

                    // deliveryTimeClick flips the open state, which collapses the list after a
                    // pick because the list can only be tapped while it is open.
                    deliveryTimeClick();
                    StatisticAgent.onEvent("click_temai_pay_deliverytime", String.valueOf(describeValue));
                }
            });
        } else {
            jp_orderconfirm_deliverytime_layout.setVisibility(View.GONE);
        }

        final List<CompanyBean> companyList = data.getCompanyList();
        if (!Utils.getInstance().isEmpty(companyList)) {
            jp_orderconfirm_express_layout.setVisibility(View.VISIBLE);
            jp_orderconfirm_tv_lefttitle.setText(data.getLeftTitle());
            jp_orderconfirm_tv_righttitle.setText(data.getRightTitle());
            jp_orderconfirm_tv_express_bottomtips.setText(data.getBottomTips());

            // The first company is the default on each reload, like the delivery time.
            expressCode = companyList.get(0).getExpressCode();//默认的物流
            expressListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            JPExpressAdapter adapter = new JPExpressAdapter(PTOrderConfirmActivity.this, data.getCompanyList());
            expressListView.setAdapter(adapter);
            expressListView.setItemChecked(0, true);
            expressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CompanyBean bean = companyList.get(position);
                    jp_orderconfirm_tv_righttitle.setText(bean.getExpressName());
                    expressCode = bean.getExpressCode();

                    expressClick();
                    StatisticAgent.onEvent("click_temai_pay_express", expressCode);
                }
            });
        } else {
            // Without companies the express block is made invisible, so it still takes up its
            // space. The delivery time block above uses GONE instead.
            jp_orderconfirm_express_layout.setVisibility(View.INVISIBLE);
        }

        purseBean = data.getPurseBean();

        if (purseBean != null) {
            // 我的钱包
            purseStatus = purseBean.getStatus();
            rl_pay_purse.setVisibility(View.VISIBLE);
            pay_purse_title.setText(Html.fromHtml(purseBean.getMsg()));

            if (isOpenPurse) {
                tv_need_pay_money.setVisibility(View.VISIBLE);
                tv_need_pay_money.setText(purseBean.getPayListTips());
            }

            // For 1002, closeSwitch runs first, which fires the listener only if the switch was
            // unchecked (wallet on) and so turns the wallet off. The switch is then disabled.
            if (1002 == purseStatus) {
                closeSwitch();
                pay_purse_selected.setEnabled(false);
            } else {
                pay_purse_selected.setEnabled(true);
                pay_purse_selected.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticAgent.onEvent("click_temai_pay_wallet", isOpenPurse ? "0" : "1");
                    }
                });
                // The listener is replaced on each reload and reads purseStatus and purseBean as
                // fields, so it always acts on the latest preview.
                pay_purse_selected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Checked means wallet off. The amount tip hides, and for status 1000 the
                        // method mark returns through selectPayType, unless a method tap caused
                        // this change with isClickPurse cleared.
                        if (isChecked) {
					/*
					 * 如果开关为打开状态,点击后金额，支付都应改为原来状态
					 */
                            isOpenPurse = false;
                            tv_need_pay_money.setVisibility(View.GONE);
                            if (1000 == purseStatus && isClickPurse) {
                                // 点击过开关走这里
                                selectPayType();
                            }
                        } else {
                            // Unchecked means wallet on. For 1000 the current method's mark is
                            // cleared, and for 1003 the remaining-amount tip is shown. No method
                            // is deselected from payType itself.
                            isOpenPurse = true;
                            if (1000 == purseStatus) {
                                // 钱包全额支付走这里
                                if (mapPayMethod != null &&
                                        !TextUtils.isEmpty(payType)) {
                                    View tempView = mapPayMethod.get(payType);
                                    if (tempView != null) {
                                        ImageView imgSelscted = (ImageView) tempView.findViewById(R.id.pay_method_selected);
                                        if (imgSelscted != null) {
                                            imgSelscted.setImageResource(R.drawable.ic_commom_select_nor);
                                        }
                                    }

                                }
                            } else if (1003 == purseStatus) {
                                // 余额支付走这里
                                tv_need_pay_money.setVisibility(View.VISIBLE);
                                tv_need_pay_money.setText(purseBean.getPayListTips());
                            }
                            // 如果开关为关闭状态,点击后金额变为减去钱包金额，支付方式为钱包支付
                            isClickPurse = true;
                        }

                        // 钱包有优惠时重新获取预览数据
                        if (purseBean != null && 1 == purseBean.getHas_discount()) {
                            getOrderPreviewData(isShowProgress, getAddId());
                        }
                    }

                });
            }
        }


        // 支付方式
        List<MethodBean> payMethod = data.getPay_way_list();

        supportList = SellUtils.getInstance().getSupportList(payMethod, this);

        if (supportList != null && supportList.size() > 0) {
            payMethodView.initView(supportList, new MyListener(), isFirstLoad);
            // The same filtered list is also stored under "paymethod" in SellUtils' shared map.
            SellUtils.getInstance().getmData().put("paymethod", SellUtils.getInstance().getSupportList(payMethod,
                    this));

            // A default is picked only while payType is empty, so an earlier choice survives
            // reloads. The pay-type list is sorted by MethodBean's natural order and its first
            // entry becomes the default.
            if (TextUtils.isEmpty(payType)) {
                List<MethodBean> supportListForPayType = SellUtils.getInstance().getSupportListForPayType(supportList);
                Collections.sort(supportListForPayType);
                payType = supportListForPayType.get(0).getType();
            }
            // With the wallet on, only status 1003 shows a method mark. At 1000 the wallet covers
            // the order and no method is marked.
            if (isOpenPurse) {
                if (1003 == purseStatus) {
                    // 表示余额支付
                    selectPayType();
                }
            } else {
                selectPayType();
            }
        } else {
            // Without supported methods the no-method text shows and the go-pay button is
            // disabled.
            payMethodHeadBottonLine.setVisibility(View.GONE);
            tvNoPayMethod.setVisibility(View.VISIBLE);
            mGoPayBtn.setEnabled(false);
        }

        // payMethodView tags a view "is_hidden" when some methods are folded, and its presence
        // shows the "more pay methods" row. The names string loses its last character before
        // display, so a five-character string shows its first four.
        hiddeView = payMethodView.findViewWithTag("is_hidden");
        if (hiddeView != null) {
            // 显示更多支付方式
            jp_order_confirm_ll_others_paylist.setVisibility(View.VISIBLE);
            String morePayType = SellUtils.getInstance().getMorePayType(
                    supportList, this);
            if (!TextUtils.isEmpty(morePayType)) {
                jp_order_confirm_tv_more_paytype.setText("更多支付方式(" + morePayType.substring(0, morePayType.length() - 1) + ")");
            }
        }

        // 底部
        mBottomView.setVisibility(View.VISIBLE);
        // Real price, subtotal, discounts and freight all come straight from the preview text with
        // a "¥" prefix.
        mRealPrice.setText("¥" + data.getReal_price());

        // sale_price小计
        tv_price.setText("¥" + data.getCart_price());
        // 优惠券抵扣进去
        if (!"0.00".equals(data.getCoupon_price())) {
            ll_discount.setVisibility(View.VISIBLE);
            tv_discount.setText("-¥" + data.getCoupon_price());
        } else {
            ll_discount.setVisibility(View.GONE);
        }
        // 满减抵扣进去
        if (!"0.00".equals(data.getActivity_price())) {
            ll_coupon.setVisibility(View.VISIBLE);
            tv_coupon.setText("-¥" + data.getActivity_price());
        } else {
            ll_coupon.setVisibility(View.GONE);
        }

        if (!"0.00".equals(data.getOrder_free())) {
            tv_freight.setText("¥" + data.getOrder_free());
        } else {
            tv_freight.setText("¥0.00");
        }

        if (!TextUtils.isEmpty(data.getExpress_desc())) {
            tv_freight_tips.setText("(" + data.getExpress_desc() + ")");
        }

        // The group-buy strip shows only when the preview carries a non-empty pt tag.
        if (!TextUtils.isEmpty(data.getPtTag())) {
            ptLayout.setVisibility(View.VISIBLE);
            ptTag.setText(data.getPtTag());
            pttTips.setText(data.getPtips());
            ptAmount.setText(data.getPtAmount());
        } else {
            ptLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The switch is unchecked and then toggled, so it always ends up checked, and this class
     * treats checked as wallet off. An already checked switch is left alone, so the listener
     * hears no change.
     */
    private void closeSwitch() {
        // 关闭switch按钮
        if (pay_purse_selected.isChecked()) {
            return;
        }
        pay_purse_selected.setChecked(false);
        // The toggle fires the checked-change listener once one is installed. Before setViewsData
        // installs it, as in initViews, only the state changes.
        pay_purse_selected.toggle();
    }

    /**
     * Map from type to view, taken from payMethodView's tag in selectPayType. It stays null until
     * selectPayType first runs.
     */
    Map<String, View> mapPayMethod;

    /**
     * Refreshes mapPayMethod from the view tag, then marks the view for payType. It only marks;
     * unmarking happens in changeSctPayMethodState and in the wallet-on branch of the switch
     * listener.
     */
    final void selectPayType() {
        mapPayMethod = (Map<String, View>) payMethodView.getTag();

        if (mapPayMethod != null && !TextUtils.isEmpty(payType)) {
            View payTemp = mapPayMethod.get(payType);
            if (payTemp != null) {
                ImageView imgSelscted = (ImageView) payTemp.findViewById(R.id.pay_method_selected);
                if (imgSelscted != null) {
                    imgSelscted.setImageResource(R.drawable.ic_commom_select_press);
                }
            }
        }
    }

    /**
     * Sends the user name, address, pay type, shop notes, launch content, express code, delivery
     * time value, wallet password and amount, identity flag, key and wind-control code.
     * isOrderCreating stays true until the reply arrives.
     */
    private void createOrder(String addressId, String payyType, String shopData,
                             String params, String expressCode, String pwd, final String purseMoney, String code) {

        isOrderCreating = true;
        mContentLayout.showViewLayer(IContentLayout.LAYER_LOADING);

        JPPayManager.getPTCreateOrderInfo(UserPrefs.getInstance(AppContextHolder.getContext()).getUserName(),addressId,payyType,shopData,params,expressCode,describeValue,pwd,purseMoney,bean.getIsRequire(),key,code)
                .compose(RxBaseDataHelper.<MapBean>applyBaseMapBeanData(mContext))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        mContentLayout.hideViewLayer(IContentLayout.LAYER_LOADING);
                        isOrderCreating = false;
                        // order_no is read before any check, so the statistic and the page info
                        // carry whatever the reply held, possibly null.
                        order_no = mapBean.getString("order_no");
                        String message = mapBean.getMsg();

                        String resultCode = mapBean.getCode();

                        boolean createSuccess = false;
                        if (!HandlerNetBackInfoHelper.handleHttpCodeShowToast(
                                AppContextHolder.getContext(), "创建订单失败", mapBean.getHttpCode())) {

                            if ("1000".equals(resultCode)) {
                                // For is_paid "3", the wind-control call for the decoded mobile
                                // yields a code, and creation repeats with the saved ptPurse_pwd
                                // and that code. Other is_paid values go to OrderGoPayHelper to
                                // continue payment.
                                String isPaid = (String) mapBean.get("is_paid");
                                final String mobile = JPUtils.getInstance().AESDecode((String) mapBean.get("mobile"));
                                if ("3".equals(isPaid)) {

                                    PurseWindControlManager.getInstance().getPurseWindControl(mContext, mobile).subscribe(new Action1<String>() {
                                        @Override
                                        public void call(String code) {
                                            // creatOrder clears isGoPay after each call, so it is
                                            // set again here or the retry would be dropped.
                                            isGoPay = true;
                                            creatOrder(ptPurse_pwd,purseMoney, code);
                                        }
                                    });
                                } else {
                                    OrderGoPayHelper.creatOrderGoPay(mapBean, (Activity) mContext, true, 0);
                                }
                                // Any 1000 reply counts as success for the statistic, including
                                // the path that retries through wind control.
                                createSuccess = true;
                            } else if ("2103".equals(resultCode) || "2104".equals(resultCode)) {
                                JPUtils.getInstance().showShort(message);
                                // Codes 2103 and 2104 hide the go-pay button, and nothing in this
                                // class makes it visible again.
                                mGoPayBtn.setVisibility(View.GONE);
                            } else if ("2004".equals(resultCode)) {
                                JPUtils.getInstance().showShort(mapBean.getMsg());
                                // Code 2004 asks for the wallet password and retries creation with
                                // it. The password is also kept for a later is_paid "3" retry.
                                PayPassWordManager.getInstance().getPasswordInfo(getApplication()).subscribe(new Action1<String>() {
                                    @Override
                                    public void call(String pwd) {
                                        isGoPay = true;
                                        creatOrder(pwd,purseMoney,"");
                                        ptPurse_pwd = pwd;
                                    }
                                });
                            } else if ("2005".equals(resultCode)) {
                                JPUtils.getInstance().showShort(mapBean.getMsg());
                                // Code 2005 only toasts and reloads the preview. The user has to
                                // tap go-pay again.
                                getOrderPreviewData(isShowProgress, getAddId());
                            } else if ("41017".equals(resultCode) || "41018".equals(resultCode) || "41019".equals(resultCode)) {
                                // Codes 41017 to 41019 scroll back to the top, where the address
                                // and identity blocks sit, and toast the message.
                                mScrollView.fullScroll(View.FOCUS_UP);
                                JPUtils.getInstance().showShort(message);
                            } else {
                                if (TextUtils.isEmpty(message)) {
                                } else {
                                    JPUtils.getInstance().showShort(message);
                                }
                            }
                        }

                        // payStatus is "1" only when createSuccess was set, and "0" otherwise,
                        // HTTP failures included.
                        String endTime = TimeUtil.getInstance().getSystemCurrentTime();
                        String payStatus;

                        if (createSuccess) {
                            payStatus = "1";

                        } else {
                            payStatus = "0";

                        }
                        // 去付款埋点
                        StatisticAgent.onEvent("click_temai_conpage_gotopay", goPayStarttime, endTime, order_no, payStatus, "", "");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (R.id.orderconfirm_detail == v.getId()) {
            // Without an address, the add-address screen opens with request code 9, whose result
            // onActivityResult handles. With one, the picker expands.
            if (deliverInfo == null) {
                JPMallDeliverAddressActivity.startDeliverAddressAct(this, 1, false, null, 1, REQUESTCODE_NOADDE_JPORDERDETERMINEACTIVITY, bean.getIsHtCart());
            } else {
                openAddress();
            }
        } else if (R.id.jp_orderconfirm_gopay == v.getId()) {
            // Taps during a pending create request are ignored.
            if (!isOrderCreating) {
                goPayStarttime = TimeUtil.getInstance().getSystemCurrentTime();
                if (deliverInfo == null) {
                    // 如果没有地址
                    SellDialogUtils.getInstance().showEditAddressDialog(this,bean.getIsHtCart());
                } else {
                    // When identity is required but key is still 0, the page scrolls up to the
                    // identity block and toasts instead of checking goods.
                    if (1 == bean.getIsRequire() && key == 0) {
                        // 滑动到原点
                        mScrollView.fullScroll(View.FOCUS_UP);
                        JPUtils.getInstance().showShort(bean.getToastMsg());

                    } else {
                        // isGoPay arms creatOrder for the chain that follows: the optional phone
                        // check, then the goods check, then creation.
                        isGoPay = true;
                        if (isOpenPurse && purseBean!=null) {
                            // jpPurseAmount is refreshed before the check so that the wallet check
                            // sends the current amount.
                            setPurseAmount();

                            // IsSetPwd 0 routes through checkPhone, which continues to the goods
                            // check only when the procedure is "0".
                            if(purseBean.getIsSetPwd() == 0){
                                //未设置过钱包密码
                                checkPhone();
                            }else{
                                checkGoodsWhitPures();
                            }
                        } else {
                            checkGoods();
                        }

                    }
                }

            }
        } else if (R.id.jp_order_confirm_ll_others_paylist == v.getId()) {

            // 如果存在更多支付方式
            if (hiddeView != null) {
                // 标记更多支付方式为展示
                isFirstLoad = false;
                // isFirstLoad becomes false so that initView renders the full method list, and the
                // "more" row hides.
                jp_order_confirm_ll_others_paylist.setVisibility(View.GONE);
                payMethodView.initView(supportList, new MyListener(), isFirstLoad);
                // The mark is restored unless the wallet is on with a status other than 1003.
                if (!isOpenPurse || 1003 == purseStatus) {
                    selectPayType();
                }
                StatisticAgent.onEvent("click_temai_pay_morepay", "");

            }

        } else if (R.id.jp_orderconfirm_goods_layout == v.getId()) {

            View jp_orderconfirm_goods_line = findViewById(R.id.jp_orderconfirm_goods_line);
            // Expanding clears the leave-message text, shows the up arrow and scrolls to the
            // bottom. Collapsing restores the text and arrow and hides the floating tip.
            if (!isOpen) {
                StatisticAgent.onEvent("click_temai_pay_goodslist", "");
                isOpen = true;

                leavemsg.setText("");
                Drawable drawable = getResources().getDrawable(R.drawable.icon_arrow_up);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                leavemsg.setCompoundDrawables(null, null, drawable, null);
                jp_orderconfirm_goods_line.setVisibility(View.VISIBLE);
                mainLayout.setVisibility(View.VISIBLE);
                mScrollView.fullScroll(View.FOCUS_DOWN);
            } else {
                isOpen = false;
                leavemsg.setText("给商家留言");
                Drawable drawable = getResources().getDrawable(R.drawable.ic_common_down);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                leavemsg.setCompoundDrawables(null, null, drawable, null);
                mainLayout.setVisibility(View.GONE);
                jp_orderconfirm_goods_line.setVisibility(View.GONE);
                removeSuspend();
            }
        } else if (R.id.jp_orderconfirm_deliverytime_top_layout == v.getId()) {
            deliveryTimeClick();
        } else if (R.id.jp_orderconfirm_express_top_layout == v.getId()) {
            expressClick();
        }
    }


    /**
     * This is the wallet password last typed, reused by the is_paid "3" retry.
     */
    String ptPurse_pwd = "";

    /**
     * Asks the server which password procedure applies. Procedure "0" goes straight to the wallet
     * goods check. "1" opens the phone screen and "2" the SMS code screen, both with request code
     * 20 and the returned paytype and paysign. Other values end here silently, and a missing
     * procedure or a non-1000 code toasts "获取信息失败".
     */
    private void checkPhone() {
        mContentLayout.showViewLayer(IContentLayout.LAYER_LOADING);
        MoneyBagManager.requestPayPwdProcedure("3").compose(RxBaseDataHelper.<MapBean>applyBaseMapBeanData(this)).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean bean) {
                mContentLayout.hideViewLayer(IContentLayout.LAYER_LOADING);
                if (!HandlerNetBackInfoHelper.handleHttpCodeShowToast(PTOrderConfirmActivity.this,
                        "获取信息失败", bean.getHttpCode())) {
                    if (bean.getCode().equals("1000")) {
                        JSONObject jsonObject = bean.popJson().optJSONObject("data");
                        if (jsonObject != null && !TextUtils.isEmpty(jsonObject.optString("procedure"))) {
                            String procedure = jsonObject.optString("procedure");
                            if (procedure.equals("0")) {
                                checkGoodsWhitPures();
                            }

                            if (procedure.equals("1")) {
                                //跳转到验证手机号
                                JPUserRegisterPhoneActivity.startUserRegisterPhoneAct(PTOrderConfirmActivity.this, 20, true, jsonObject.optString("paytype"), jsonObject.optString("paysign"));
                            } else if (procedure.equals("2")) {
                                //跳转到短信验证码
                                JPUserRegisterValidateActivity.startUserRegisterValidateAct(PTOrderConfirmActivity.this, JPUtils.getInstance().AESDecode(jsonObject.optString("mobile")), 20, true, jsonObject.optString("paytype"), jsonObject.optString("paysign"));
                            }
                        } else {
                            JPUtils.getInstance().showShort("获取信息失败");
                        }
                    } else {
                        JPUtils.getInstance().showShort("获取信息失败");
                    }
                }
            }
        });
    }

    /**
     * 有钱包检验商品
     */
    final void checkGoodsWhitPures() {
        // Uses jpPurseAmount as last set by setPurseAmount, so it needs a go-pay tap with the
        // wallet on to hold a wallet amount.
        checkGoods(content, "3", getAddId(), payType, jpPurseAmount);
    }

    /**
     * 无钱包检验商品
     */
    private void checkGoods() {
        checkGoods(content, "3", getAddId(), payType, "");
    }

    /**
     * 点击发货时间
     */
    final void deliveryTimeClick() {
        // Opening shows the list and scrolls to the bottom. Closing hides it and also the floating
        // address tip.
        if (!deliveryTimeIsOpen) {
            deliveryTimeIsOpen = true;
            Drawable drawable = getResources().getDrawable(R.drawable.icon_arrow_up);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            jp_orderconfirm_deliverytime_tv_righttitle.setCompoundDrawables(null, null, drawable, null);
            jp_orderconfirm_deliverytime_line.setVisibility(View.VISIBLE);
            jp_orderconfirm_deliverytime_hidden_layout.setVisibility(View.VISIBLE);
            mScrollView.fullScroll(View.FOCUS_DOWN);
        } else {
            deliveryTimeIsOpen = false;
            Drawable drawable = getResources().getDrawable(R.drawable.ic_common_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            jp_orderconfirm_deliverytime_tv_righttitle.setCompoundDrawables(null, null, drawable, null);
            jp_orderconfirm_deliverytime_line.setVisibility(View.GONE);
            jp_orderconfirm_deliverytime_hidden_layout.setVisibility(View.GONE);
            removeSuspend();
        }
    }

    /**
     * 点击发货快递公司
     */
    final void expressClick() {
        // Same open and close pattern as deliveryTimeClick, applied to the express list.
        if (!ExpressIsOpen) {
            ExpressIsOpen = true;
            Drawable drawable = getResources().getDrawable(R.drawable.icon_arrow_up);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            jp_orderconfirm_tv_righttitle.setCompoundDrawables(null, null, drawable, null);
            jp_orderconfirm_express_line.setVisibility(View.VISIBLE);
            sell_order_confir_express_layout.setVisibility(View.VISIBLE);
            mScrollView.fullScroll(View.FOCUS_DOWN);
        } else {
            ExpressIsOpen = false;
            Drawable drawable = getResources().getDrawable(R.drawable.ic_common_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            jp_orderconfirm_tv_righttitle.setCompoundDrawables(null, null, drawable, null);
            jp_orderconfirm_express_line.setVisibility(View.GONE);
            sell_order_confir_express_layout.setVisibility(View.GONE);
            removeSuspend();
        }
    }

    /**
     * 展开地址
     */
    final void openAddress() {
        // While the picker is shown, onScroll stops toggling the floating tip, because
        // addressList.isShown() is then true.
        addressRl.setVisibility(View.GONE);
        addressList.setVisibility(View.VISIBLE);
        addressList.measure(measureWidthSpec, measureHeightSpec);
    }

    /**
     * Shows the listed goods with an optional title. The positive button deletes them from the
     * shopping bag with "1" and marks the bag for refresh on code 1000. The dialog shows only
     * while the activity is not finishing.
     */
    private void showDialog(Activity activity, final List<JPShoppingBagGoods> list, String msgs, boolean isOnlySubmit, final String params) {
        View view2 = LayoutInflater.from(activity).inflate(R.layout.sell_shoppingbag_expiregoods_list, null);
        ListView listView2 = (ListView) view2.findViewById(R.id.jp_list);

        Utils.getInstance().setOverScrollMode(listView2);

        listView2.setAdapter(new JPExpireGoodsAdapter(activity, list));
        TextView titleView = (TextView) view2.findViewById(R.id.sell_order_confir_tv_dialog_title);
        if (!TextUtils.isEmpty(msgs)) {
            titleView.setText(msgs);
        }
        if (!activity.isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(activity);
            builder.setTitleVisible(false)
                    .setView(view2)
                    .setPositiveButton(R.string.sell_shoppingbag_expire_goods_btn, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String mGroups = ShoppingBagManager.getInstance().getStrFromDeleteGoods(list);
                            ShoppingBagManager.getInstance().deleteFromShopingBag(mGroups, "1").subscribe(new Action1<MapBean>() {
                                @Override
                                public void call(MapBean mapBean) {
                                    JPUtils.getInstance().showShort(mapBean.getMsg());
                                    if ("1000".equals(mapBean.getCode())) {
                                        ShoppingBagPresenter.setNeedRefresh(true);
                                    }
                                }
                            });
                        }
                    });
            CustomDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * Like showDialog, with the title styled by setTextSpan and a negative button that dismisses
     * the dialog and expands the address picker.
     */
    private void showNotSupportDialog(Activity activity, final List<JPShoppingBagGoods> list, String msg, final String params) {
        View view2 = LayoutInflater.from(activity).inflate(R.layout.sell_shoppingbag_expiregoods_list, null);
        TextView titleView = (TextView) view2.findViewById(R.id.sell_order_confir_tv_dialog_title);
        if (!TextUtils.isEmpty(msg)) {
            titleView.setText(Utils.getInstance().setTextSpan(PTOrderConfirmActivity.this, msg));
        }
        ListView listView2 = (ListView) view2.findViewById(R.id.jp_list);

        Utils.getInstance().setOverScrollMode(listView2);

        listView2.setAdapter(new JPExpireGoodsAdapter(activity, list));
        if (!activity.isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(activity);
            builder.setTitleVisible(false)
                    .setView(view2)
                    .setPositiveButton("移除商品", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            String mGroups = ShoppingBagManager.getInstance().getStrFromDeleteGoods(list);
                            ShoppingBagManager.getInstance().deleteFromShopingBag(mGroups, "1").subscribe(new Action1<MapBean>() {
                                @Override
                                public void call(MapBean mapBean) {
                                    JPUtils.getInstance().showShort(mapBean.getMsg());
                                    if ("1000".equals(mapBean.getCode())) {
                                        ShoppingBagPresenter.setNeedRefresh(true);
                                    }
                                }
                            });

                        }
                    })
                    .setNegativeButton("修改地址", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            openAddress();
                        }
                    });
            CustomDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * An outside touch does not cancel it. OK with a url jumps through Controller, and without one
     * dismisses the dialog.
     */
    public void showActivityOverDialog(Activity activity, String msg, final String url) {
        if (activity != null && !activity.isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(activity);
            builder.setTitleVisible(false).setMessage(msg).setPositiveButton(R.string.sell_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (TextUtils.isEmpty(url)) {
                        dialog.dismiss();
                    } else {
                        Controller.jumpByUrl(url);
                    }
                }
            });
            CustomDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        // order_no stays null until a create-order reply arrives, so earlier page statistics carry
        // null.
        JPStatistParams.getInstance().setPageInfo(true, page_name, order_no);
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        // The page info is set, the page timing is reported, and then the page info is cleared, in
        // that order. The performance timer started in onCreate ends last.
        JPStatistParams.getInstance().setPageInfo(true, page_name, order_no);
        StatisticAgent.onPage(starttime, endtime);
        JPStatistParams.getInstance().setPageInfo(false, page_name, order_no);
        PerformanceStatistic.getInstance().pageEnd();
    }


    /**
     * One action finishes the screen and the other reloads the preview with the current address.
     * Any other action is ignored.
     */
    class OrderDetermineBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("android.intent.action.order.finish_action".equals(action)) {
                    finish();
                } else if ("android.intent.action.orderconfirm.refresh_action".equals(action)) {
                    getOrderPreviewData(isShowProgress, getAddId());
                }
            }
        }
    }

    /**
     * Order number from the last create-order reply, used by the statistics.
     */
    String order_no;
    /**
     * Arms creatOrder. The go-pay tap and the retry paths set it, and creatOrder clears it after
     * one call, so checks that run after a plain preview load create nothing.
     */
    boolean isGoPay = false;
    /**
     * Not changed anywhere in this class, so reloads that pass it show the loading layer.
     */
    boolean isShowProgress = true;

    /**
     * 检验商品信息
     */
    final void checkGoods(String params, final String imei, final String addressId, final String payyType, final String purseAmount) {

        mContentLayout.showViewLayer(IContentLayout.LAYER_LOADING);
        JPPayManager.requestPTCheckGoods(params,imei,addressId,payyType,purseAmount)
                .compose(RxBaseDataHelper.<MapBean>applyBaseMapBeanData(mContext))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        mContentLayout.hideViewLayer(IContentLayout.LAYER_LOADING);
                        if (HandlerNetBackInfoHelper.handleHttpCodeShowToast(
                                PTOrderConfirmActivity.this, getString(R.string.data_error2), mapBean.getHttpCode())) {
                            return;
                        }

                        String resultCode = mapBean.getCode();
                        if ("1000".equals(resultCode)) {

                            int msgCode = mapBean.getInt("msg_code");
                            final String msg = mapBean.getString("msg");
                            final String url = mapBean.getString("jumpUrl");
                            List<Map<String, Object>> inList = (List<Map<String, Object>>) mapBean.getOfType("data");

                            if (msgCode == 4) {
                                showActivityOverDialog(PTOrderConfirmActivity.this, msg, url);
                            } else if (!TextUtils.isEmpty(purseAmount) && isOpenPurse) {
                                PayPassWordManager.getInstance().getPasswordInfo(getApplication()).subscribe(new Action1<String>() {
                                    @Override
                                    public void call(String pwd) {
                                        creatOrder(pwd,purseAmount,"");
                                        ptPurse_pwd = pwd;
                                    }
                                });
                            } else {
                                creatOrder("","","");
                                ptPurse_pwd = "";
                            }
                        } else {
                            JPUtils.getInstance().showShort(mapBean.getMsg());
                        }
                    }
                });
    }

    /**
     * Only acts while isGoPay is set, and clears it afterwards. With the wallet on at status 1000,
     * payType goes out empty; otherwise the chosen payType is sent. deliverInfo must be non-null
     * here.
     */
    final void creatOrder(String pwd,String purseAmount,String code){
        if(isGoPay){
            if (isOpenPurse && purseBean!=null && 1000 == purseBean.getStatus()) {
                createOrder(deliverInfo.getId(), "", getShopData(), content, expressCode, pwd, purseAmount,code);
            } else {
                createOrder(deliverInfo.getId(), payType, getShopData(), content, expressCode, pwd, purseAmount,code);
            }

            isGoPay = false;
        }
    }

    @Subscriber(tag = "JPDeliverInfo")
    private void updateJPDeliverByIdWithTag(String addId) {
        getOrderPreviewData(true, addId);
    }

    @Subscriber(tag = "JPDelDeliverInfo")
    private void delJPDeliverByIdWithTag(String addId) {
        if (MyAsyncTask.isFinish(orderPreviewTask)) {
            if (isShowProgress) {
                mContentLayout.showViewLayer(IContentLayout.LAYER_LOADING);
            }
            getOrderPreviewData(true, (deliverInfo != null && !deliverInfo.getId().equals(addId)) ? deliverInfo.getId() : "");
        }
    }

    @Subscriber(tag = "onRefeshPay")
    private void onRefeshPay(String action) {
        checkGoodsWhitPures();

    }

}
