/*
 * Drives the order list screen: it reads the order category and origin flags from the launching
 * intent, loads orders from the network page by page, and sends taps on order items to the detail,
 * logistics, evaluation, reorder, confirm-receipt and remind-delivery flows. Two lifecycle
 * subscriptions are made in the constructor. On CREATE the setup runs and the first page loads; on
 * RESUME and PAUSE page statistics are recorded. Network replies are handled by small Action1
 * classes in the same package, which call back into the package-private methods here. The shared
 * mSubscription lets only one list request run at a time, and type and period choose which orders
 * the server returns.
 */
package com.pelvolin.ui.order.manager;
import com.pelvolin.sell.order.manager.OrderDetailActivityPresenter;
import com.pelvolin.sell.order.manager.OrderRefreshManager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.lib.LogUtils;
import com.pelvolin.bean.MapBean;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.common.util.rxviewhelper.HandlerNetBackInfoHelper;
import com.pelvolin.ui.common.util.rxviewhelper.RxBaseDataHelper;
import com.pelvolin.ui.delivery.manager.MultdexExpessPresenter;
import com.pelvolin.ui.order.bean.NewOrderDataBean;
import com.pelvolin.ui.order.bean.NewOrderItemBean;
import com.pelvolin.ui.order.bean.OrderRecommendGoodsBean;
import com.pelvolin.ui.order.evaluate.gui.EvaluateApplyActivity;
import com.pelvolin.ui.order.evaluate.gui.EvaluateDetailActivity;
import com.pelvolin.ui.order.gui.OrderListActivity;
import com.pelvolin.ui.order.iView.IOrderListView;
import com.pelvolin.sell.order.net.OrderConfirmDeliveryNet;
import com.pelvolin.sell.order.net.OrderListNet;
import com.pelvolin.sell.order.net.OrderRecommentGoodsNet;
import com.pelvolin.sell.order.net.OrderRemindDeliveryNet;
import com.pelvolin.ui.orderpay.manager.SellUtils;
import com.pelvolin.ui.personalcenter.manager.UserRefreshRedCountManager;
import com.pelvolin.ui.shoppingcart.net.ShoppingBagNet;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.ControllerUtil;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.RxLifecycleHelper.ActivityEvent;
import com.pelvolin.util.RxLifecycleHelper.RxActivity;
import com.pelvolin.util.Utils;
import com.pelvolin.view.CustomDialog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;

public class OrderListActivityPresenter {

    private String TAG = "OrderListActivityPresenter";
    Intent mIntent;

    IOrderListView mView;

    /**
     * Statistics page name read by OrderListLifecycleStatAction; setTitle reassigns it according
     * to type.
     */
    String page_name = "page_temai_orderlist";
    /**
     * Number of orders requested per page in every list request.
     */
    private final int PAGE_SIZE = 20;
    /**
     * Order category sent to the server; it also picks the title, the page name and the recommend
     * type, and falls back to "0" when the intent gives none.
     */
    private String type = "0";
    /**
     * Time-range filter value from the header menu, sent with every list request and changed only
     * by clickOrderFilterView.
     */
    private int period = 1;
    /**
     * Page number passed by doLoadMoreData; it is updated in the result handlers.
     */
    private int loadPage;
    private NewOrderDataBean orderDataBean;
    /**
     * Positive when the launching intent carried push_noti; back then opens the main screen.
     */
    private int push_noti;
    /**
     * 用于记录从哪个页面跳转而来
     */
    private int flag;
    /**
     * When it equals REFRESH_USER_REDCOUNT, pressing back posts a red-count change event.
     */
    private String user_flag;

    /**
     * Latest list request; while it is not unsubscribed, doLoadData and clickOrderFilterView start
     * no new request.
     */
    private Subscription mSubscription;

    /**
     * The stat action is subscribed before the create action. Nothing loads until the activity
     * emits CREATE, and init then reads the mIntent stored here.
     */
    public OrderListActivityPresenter(IOrderListView mView, Intent mIntent) {
        this.mView = mView;
        this.mIntent = mIntent;
        doDataCollectOnActivityLifeCycle();
        doOnActivityLifeCycle();
    }

    public NewOrderDataBean getOrderDataBean() {
        return orderDataBean;
    }

    public int getPeriod() {
        return period;
    }

    /**
     * If push_noti > 0 and flag is 1, both main-screen launches run. The activity is finished in
     * every case, after the optional red-count post.
     */
    public void onBackPressed() {
        if (push_noti > 0) {
            ControllerUtil.startMainActivity();
        }

        if (1 == flag) {
            ControllerUtil.startMainActivity(1);
        }
        //更新我的页面数据
        if (!TextUtils.isEmpty(user_flag) && UserRefreshRedCountManager.REFRESH_USER_REDCOUNT.equals(user_flag)) {
            UserRefreshRedCountManager.getInstance().post("UserRedCountChange", "UserRedCountChange");
        }
        mView.getDependType().finish();
    }

    /**
     * initParms must run first, because setTitle reads type and setSwipeBackEnable reads flag.
     */
    public void init(Intent intent) {
        mIntent = intent;
        initParms(intent);
        setTitle();
        setIsShowTaoBaoOrder();
        setSwipeBackEnable();
    }

    private void initParms(Intent intent) {
        // Missing int extras read as 0; a missing or empty "content" extra becomes "0".
        push_noti = intent.getIntExtra("push_noti", 0);
        flag = intent.getIntExtra("flag", 0);
        type = intent.getStringExtra("content");
        if (TextUtils.isEmpty(type)) {
            type = "0";
        }
        user_flag = intent.getStringExtra("user_flag");
    }

    /**
     * Writes the "content" and "flag" extras that initParms reads back. With flag 1, swipe back is
     * disabled and back opens the main activity with argument 1.
     */
    public static void startOrderListActivity(Context mContext, String type, int flag) {
        Intent intent = new Intent(mContext, OrderListActivity.class);
        intent.putExtra("content", type);
        intent.putExtra("flag", flag);
        mContext.startActivity(intent);
    }

    private void doOnActivityLifeCycle() {
        mView.getDependType().lifecycle().subscribe(new OrderListLifecycleCreateAction(this));
    }

    private void doDataCollectOnActivityLifeCycle() {
        mView.getDependType().lifecycle().subscribe(new OrderListLifecycleStatAction(this));
    }

    private void setSwipeBackEnable() {
        if (1 == flag)
            mView.getDependType().setSwipeBackEnable(false);
    }

    /**
     * 初始化一些更新数据的事件状态监听
     */
    final void initRefreshListener() {
        // The subscription ends on DESTROY. Each Boolean posted on the bus reloads page 1 through
        // OrderListRefreshEventAction.
        OrderRefreshManager.getInstance().getmJpEventBus().registerType(Boolean.class)
                .compose(mView.getDependType().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new OrderListRefreshEventAction(this));

    }

    /**
     * Example: type "10" sets the title 待发货 and page_name page_temai_orderlist_dfh. Type "5" uses
     * the default page name. Any other unlisted type leaves both the title and page_name
     * unchanged.
     */
    private void setTitle() {
        if ("0".equals(type)) {
            mView.setTitleText("全部订单");
            page_name = "page_temai_orderlist";
        } else if ("1".equals(type)) {
            page_name = "page_temai_orderlist_dfk";
            mView.setTitleText("待付款订单");
        } else if ("4".equals(type)) {
            page_name = "page_temai_orderlist_ysz";
            mView.setTitleText("待收货订单");
        } else if ("10".equals(type)) {
            page_name = "page_temai_orderlist_dfh";
            mView.setTitleText("待发货");
        } else if ("5".equals(type)) {
            page_name = "page_temai_orderlist";
            mView.setTitleText("查看物流");
        }
    }

    private void setIsShowTaoBaoOrder() {
        // The Taobao entry is shown only when SellUtils reports it for this activity.
        if (SellUtils.getInstance().getTaobaoOrderlist(mView.getDependType())) {
            mView.setTaobaoView();
        }
    }

    public void clickOrderFilterView(NewOrderDataBean.MenuBean bean) {
        // The event is recorded even when the tap is ignored.
        StatisticAgent.onEvent("click_temai_orderlist_past", "");
        // 正在加载数据
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            LogUtils.log(TAG, "正在加载数据");
        } else if (period != bean.getValue()) {
            period = bean.getValue();
            mView.setShowOrderFilterInfo(bean.getTxt());
            doLoadData(1, true);
        }
    }

    public void clickGoButton() {
        StatisticAgent.onEvent("click_temai_orderlist_today", "");
        ControllerUtil.startMainActivity(1);
        mView.getDependType().finish();
    }

    public void clickTaobaoOrderButton() {
        ControllerUtil.startWebViewActivity("http://h5.m.taobao.com/mlapp/olist.html", 0, false, -1);
        StatisticAgent.onEvent("click_temai_orderlist_taobao", "");

    }

    public void clickSearchDeliveryButton(NewOrderItemBean bean) {
        StatisticAgent.onEvent("click_temai_orderlist_follow", bean.getInfo().getOrder_no());
        MultdexExpessPresenter.startMultdexExpressActivity(mView.getDependType(), bean.getInfo().getOrder_no(), false);
    }

    public void clickGoPayButton(NewOrderItemBean bean) {
        OrderDetailActivityPresenter.startJPOrderDetailAct(mView.getDependType(), bean.getInfo().getOrder_no(), "");
        StatisticAgent.onEvent("click_temai_orderlist_pay", bean.getInfo().getOrder_no());
    }

    public void clickRemindDeliveryButton(NewOrderItemBean bean) {
        doRemindDelivery(bean);
    }

    public void clickReAddShoppingBagButton(NewOrderItemBean bean) {
        // The JSON string built below is sent in one request; see getAddShoppingBagStringData.
        StatisticAgent.onEvent("click_temai_orderlist_rebuy", bean.getInfo().getOrder_no());
        doReAddListToShoppingBag(getAddShoppingBagStringData(bean));
    }

    public void clickGoCommentButton(int type, NewOrderItemBean bean) {
        if (bean != null && !TextUtils.isEmpty(bean.getInfo().getOrder_no())) {
            // A type of 1 opens the evaluation detail; any other value opens the evaluation form.
            // A null bean or a blank order number only shows a toast.
            if (1 == type) {
                EvaluateDetailActivity.startEvaluateDetailAct(mView.getDependType(), bean.getInfo().getOrder_no());
            } else {
                EvaluateApplyActivity.startStarAct(mView.getDependType(), bean.getInfo().getOrder_no());
            }
        } else {
            JPUtils.getInstance().showShort("订单不存在，请稍候重试!");
        }
    }

    public void clickH5Button(String url) {
        ControllerUtil.startWebViewActivity(url, 0, false, -1);
    }

    private String getAddShoppingBagStringData(NewOrderItemBean bean) {
        // Example: two goods give "[{\"goods_id\":…,\"sku_id\":…,\"num\":…},{…}]". An empty goods
        // list returns "". An item whose put throws JSONException is left out, because
        // jsonArray.put runs inside the try.
        String data = "";
        if (bean.getGoods().size() != 0) {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < bean.getGoods().size(); i++) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("goods_id", bean.getGoods().get(i).getGoods_id());
                    jsonObject.put("sku_id", bean.getGoods().get(i).getSku_id());
                    jsonObject.put("num", bean.getGoods().get(i).getNum());
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            data = jsonArray.toString();
        }
        return data;
    }

    public void clickRecommendGoods(OrderRecommendGoodsBean bean) {
        Controller.startActivityByUrl(bean.getGoods_jump_url());
        StatisticAgent.onBlockEvent(bean.getActivityname(), bean.getServer_jsonstr(), bean.getX_record());
    }

    public void clickGoodsItem(NewOrderItemBean bean) {
        OrderDetailActivityPresenter.startJPOrderDetailAct(mView.getDependType(), bean.getInfo().getOrder_no(), "");
    }

    /**
     * 点击申请售后
     *
     * @param bean
     */
    public void clickApplySaleButton(NewOrderItemBean bean) {
        OrderDetailActivityPresenter.startJPOrderDetailAct(mView.getDependType(), bean.getInfo().getOrder_no(), "", true);
    }

    public void clickConfirmDeliveryButton(NewOrderItemBean bean) {

        // Confirming runs OrderListConfirmDeliveryClickListener and then doConfirmDelivery;
        // cancelling only dismisses the dialog. Touching outside the dialog also cancels it.
        CustomDialog.Builder builder = new CustomDialog.Builder(mView.getDependType());
        builder.setTitleVisible(false)
                .setMessage(R.string.sell_confirm_tips)
                .setPositiveButton(R.string.sell_ok,
                        new OrderListConfirmDeliveryClickListener(this, bean))
                .setNegativeButton(R.string.cancel, new OrderListConfirmDeliveryCancelClickListener(this));
        CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }

    /**
     * 重新加购
     *
     * @param data
     */
    private void doReAddListToShoppingBag(String data) {
        // The loading layer stays until OrderListReAddShoppingBagAction sets the content layer
        // back.
        mView.setNowContentViewLayer(IContentLayout.LAYER_LOADING);
        ShoppingBagNet.reAddShoppingBag(data)
                .compose(RxBaseDataHelper.<MapBean>applyBaseMapBeanData(mView.getDependType()))
                .subscribe(new OrderListReAddShoppingBagAction(this));
    }

    /**
     * 确认收货
     *
     * @param bean
     */
    final void doConfirmDelivery(NewOrderItemBean bean) {
        // A null bean or a blank order number gives a toast and sends no request. Otherwise the
        // loading layer stays until OrderListConfirmDeliveryResultAction resets it.
        if (bean != null && !TextUtils.isEmpty(bean.getInfo().getOrder_no())) {
            mView.setNowContentViewLayer(IContentLayout.LAYER_LOADING);
            OrderConfirmDeliveryNet.getOrderConfirmDeliveryNet(bean.getInfo().getOrder_no())
                    .compose(RxBaseDataHelper.<MapBean>applyBaseMapBeanData(mView.getDependType()))
                    .subscribe(new OrderListConfirmDeliveryResultAction(this, bean));
        } else {
            JPUtils.getInstance().showShort("订单不存在，请稍候重试!");
        }
    }

    /**
     * 提醒发货
     */
    private void doRemindDelivery(NewOrderItemBean bean) {
        // Same guard as doConfirmDelivery; the seller id is sent along with the order number.
        if (bean != null && !TextUtils.isEmpty(bean.getInfo().getOrder_no())) {
            mView.setNowContentViewLayer(IContentLayout.LAYER_LOADING);
            OrderRemindDeliveryNet.getOrderRemindDeliveryNet(bean.getInfo().getOrder_no(), bean.getInfo().getSeller_id())
                    .compose(RxBaseDataHelper.<MapBean>applyBaseMapBeanData(mView.getDependType()))
                    .subscribe(new OrderListRemindDeliveryResultAction(this, bean));
        } else {
            JPUtils.getInstance().showShort("订单不存在，请稍候重试!");
        }
    }

    /**
     * 加载下一页
     */
    public void doLoadMoreData() {
        // Any page other than 1 is routed by OrderListLoadDataResultAction to
        // handlerResultNotFirstPage.
        doLoadData(loadPage, false);
    }

    /**
     * 加载数据
     *
     * @param page 第几页数据
     */
    public void doLoadData(int page, boolean isShowAnim) {
        String ProgressMsg = "正在加载数据";
        // 正在加载数据
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            LogUtils.log(TAG, ProgressMsg);
            if (page == 1) {
                mView.loadDataEnd(true);
            }
        } else {
            // The loading layer appears only for page 1 with isShowAnim; load-more and silent
            // reloads keep the current content visible.
            if (isShowAnim && page == 1)
                mView.setNowContentViewLayer(IContentLayout.LAYER_LOADING);

            // Storing the subscription lets the guard above detect this request. The result action
            // receives page and uses it to choose the first-page or later-page handler.
            mSubscription = OrderListNet.getOrderListNet(page, PAGE_SIZE, type, period)
                    .compose(RxBaseDataHelper.<MapBean>applyMapBeanDataForContentLayout(mView.getContentLayout(), mView.getDependType()))
                    .subscribe(new OrderListLoadDataResultAction(this, page));
        }
    }

    final void handlerResultFirstPage(MapBean bean) {
        // loadDataEnd(true) runs before any branch, so the first-page load is closed on every
        // outcome.
        mView.loadDataEnd(true);
        if (HandlerNetBackInfoHelper.getIsHandleHttpCodeToLayout(mView.getContentLayout(), bean.getHttpCode())) {
            JPUtils.getInstance().showShort(R.string.network_error2);
        } else {
            if ("1000".equals(bean.getCode())) {
                orderDataBean = (NewOrderDataBean) bean.getOfType("data");
                List<NewOrderItemBean> mList = orderDataBean.getOrder_list();
                // When the list is empty, the empty tip and the header menu are shown. Recommended
                // goods are then fetched for the mapped type, and that fetch switches to the
                // loading layer.
                if (HandlerNetBackInfoHelper.isHanderDataEmptyForContentLayout(mView.getContentLayout(), bean.getMsg(), mList)) {
                    mView.setEmptyViewTip(bean.getMsg());
                    mView.setEmptyViewHeaderShow(orderDataBean.getMenu());
                    doGetRecommentGoodsNet(getRecommendType(type));
                } else {
                    mView.addHeadFilterView(orderDataBean.getMenu());
                    mView.setNowContentViewLayer(IContentLayout.LAYER_CONTENT);
                    mView.setViewData(1, mList, type);
                    if (1 == orderDataBean.getHas_more_page()) {
                        mView.loadDataEnd(false);
                    } else {
                        loadPage = 2;
                    }
                    mView.showTopViewTip(orderDataBean.getTop_msg());
                    mView.showNotiView(orderDataBean.getNoticeData());
                }
            } else if ("3004".equals(bean.getCode())) {
                // Code 3004 shows the server message on the empty layer.
                mView.setEmptyViewTip(bean.getMsg());
                mView.setNowContentViewLayer(IContentLayout.LAYER_EMPTY);
            } else {
                // Any other code is handed to the content layout together with its message.
                mView.getContentLayout().setNotSuccessInfo(bean.getCode(), bean.getMsg());
            }
        }
    }

    final void handlerResultNotFirstPage(MapBean bean) {
        // When the helper returns true for the HTTP code, nothing more is done here.
        if (HandlerNetBackInfoHelper.handleHttpCodeShowToast(AppContextHolder.getContext(), "加载数据失败", bean.getHttpCode())) {

        } else {
            if ("1000".equals(bean.getCode())) {
                orderDataBean = (NewOrderDataBean) bean.getOfType("data");
                List<NewOrderItemBean> mList = orderDataBean.getOrder_list();
                if (!Utils.getInstance().isEmpty(mList)) {
                    // Pre-increment: loadPage is raised before setViewData receives it.
                    mView.setViewData(++loadPage, mList, type);

                    if (1 == orderDataBean.getHas_more_page()) {
                        mView.loadDataEnd(false);
                    } else {
                        loadPage = loadPage++;
                    }
                } else {
                    mView.loadDataEnd(false);
                }

            } else if ("2002".equals(bean.getCode())) {
                // Code 2002 ends load-more without a toast; 3004 and every other code toast the
                // server message.
                mView.loadDataEnd(false);
            } else if ("3004".equals(bean.getCode())) {
                JPUtils.getInstance().showShort(bean.getMsg());
            } else {
                JPUtils.getInstance().showShort(bean.getMsg());
            }
        }
    }

    /**
     * 获取推荐好货的数据
     *
     * @param type (0：全部订单；1：待付款；2：待发货；3：待收货)
     */
    public void doGetRecommentGoodsNet(String type) {
        // The loading layer shows until OrderListRecommendGoodsResultAction switches to the empty
        // layer.
        mView.setNowContentViewLayer(IContentLayout.LAYER_LOADING);

        OrderRecommentGoodsNet.getRecommentGoodsNetData(type)
                .compose(RxBaseDataHelper.<MapBean>applyMapBeanDataForContentLayout(mView.getContentLayout(), mView.getDependType()))
                .subscribe(new OrderListRecommendGoodsResultAction(this));
    }

    private String getRecommendType(String type) {
        // Example: type "10" gives "2" and "4" gives "3". Any unlisted type, such as "5", keeps
        // the default "0".
        String recommendType = "0";
        if (type.equals("0")) {
            recommendType = "0";
        } else if (type.equals("1")) {
            recommendType = "1";
        } else if (type.equals("10")) {
            recommendType = "2";
        } else if (type.equals("4")) {
            recommendType = "3";
        }
        return recommendType;
    }

    /**
     * Button type strings that the list can handle, checked by isCheckSupportBtn.
     */
    private String[] supportBtnType = {"reBuy", "confirmDelivery", "h5Jump", "showExpress",
            "remindDelivery", "toPay", "orderComment", "applySale"};

    /**
     * 返回当前是不是一个我们支持的按钮跳转类型
     *
     * @param type
     * @return true 支持 ，false 不支持
     */
    public boolean isCheckSupportBtn(String type) {
        boolean isSupport = false;
        // A linear scan that stops at the first match. Example: "toPay" returns true, while
        // "share" or null returns false, since equals(null) is false.
        for (int i = 0; i < supportBtnType.length; i++) {
            if (supportBtnType[i].equals(type)) {
                isSupport = true;
                break;
            } else {
                isSupport = false;
            }
        }
        return isSupport;
    }

}
