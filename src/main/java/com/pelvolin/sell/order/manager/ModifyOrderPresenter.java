/*
 * Runs an order-modify screen: it loads the orders linked to one order number, turns the server
 * reply into a content layer on the activity, builds row views for goods, status and total, and
 * runs a cancel-reason dialog that sends a cancellation. The constructor ties the first load to
 * the activity's CREATE lifecycle event. Results and layer changes reach the activity through
 * PresenterHelper.doRefreshView calls, each given a string command and its arguments. Both network
 * calls replace errors with an empty MapBean and stop delivering once the activity is destroyed.
 * The cancel and notice dialogs share the alert field.
 */
package com.pelvolin.sell.order.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.bean.MapBean;
import com.pelvolin.sell.bean.AssociateOrderBean;
import com.pelvolin.sell.bean.ReasonBean;
import com.pelvolin.sell.order.gui.CancelAdapter;
import com.pelvolin.sell.order.gui.OrderModifyActivity;
import com.pelvolin.sell.order.net.AssociateOrderNet;
import com.pelvolin.sell.order.net.OrderCancelNet;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.common.util.rxviewhelper.HandlerNetBackInfoHelper;
import com.pelvolin.sell.util.PresenterHelper;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.R;
import com.pelvolin.util.RxLifecycleHelper.ActivityEvent;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.pelvolin.view.CustomDialog;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ModifyOrderPresenter {

    private OrderModifyActivity mActivity;
    private String order_no;

    /**
     * These three fields are set only when a load returns code "1000"; after any other reply they
     * keep the values of the last successful load, or stay null.
     */
    private List<AssociateOrderBean> orderBeanList;
    private List<ReasonBean> reasons;
    private String topTips;

    public ModifyOrderPresenter(OrderModifyActivity mActivity, String order_no) {
        this.mActivity = mActivity;
        this.order_no = order_no;
        // The first load waits for the activity's lifecycle stream to emit CREATE; it then shows
        // the loading layer. Other events are ignored.
        mActivity.lifecycle().subscribe(new Action1<ActivityEvent>() {
            @Override
            public void call(ActivityEvent activityEvent) {
                if (activityEvent.equals(ActivityEvent.CREATE)) {
                    loadData(true);
                }
            }
        });
    }

    /**
     * Sends the order number to the new activity as the "order_no" extra.
     */
    public static void startOrderModifyAct(Context mContext, String order_no) {
        Intent intent = new Intent(mContext, OrderModifyActivity.class);
        intent.putExtra("order_no", order_no);
        mContext.startActivity(intent);
    }

    /**
     * Pass false to refresh without switching to the loading layer first, so the current content
     * stays visible until the reply arrives.
     */
    public void loadData(boolean isShowLoadingView) {
        if (isShowLoadingView) {
            PresenterHelper.doRefreshView(mActivity, "setNowContentViewLayer", IContentLayout.LAYER_LOADING,"");
        }
        AssociateOrderNet.getAssociateOrderNet(order_no)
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
                        // loadDataEnd is sent before any check, so it also runs when
                        // handleHttpCode ends the method early.
                        PresenterHelper.doRefreshView(mActivity, "loadDataEnd");
                        // LAYER_EMPTY is the default. It stays for a "1000" reply with an empty
                        // list and for "2001".
                        int layoutType = IContentLayout.LAYER_EMPTY;
                        // When the http status is not 200, handleHttpCode has already set the
                        // layer, so the business code is not read.
                        if(handleHttpCode(mapBean.getHttpCode())){//处理公用的业务码
                            return;
                        }
                        String code = mapBean.getCode();
                        if (code.equals("1000")) {
                            orderBeanList = (List<AssociateOrderBean>) mapBean.getOfType("list");
                            reasons = (List<ReasonBean>) mapBean.getOfType("reasons");
                            topTips = (String) mapBean.getOfType("topTips");
                            // Data, tips and reasons go to the activity only when the list has
                            // items. For example, a "1000" reply with zero orders shows the empty
                            // layer with the server message.
                            if (!Utils.getInstance().isEmpty(orderBeanList)) {
                                layoutType = IContentLayout.LAYER_CONTENT;
                                PresenterHelper.doRefreshView(mActivity, "setData", orderBeanList);
                                PresenterHelper.doRefreshView(mActivity, "setTips",topTips);
                                PresenterHelper.doRefreshView(mActivity, "getResionsList",reasons);
                            }
                            PresenterHelper.doRefreshView(mActivity, "setNowContentViewLayer",layoutType, mapBean.getMsg());
                        } else if ("2001".equals(code)) {
                            PresenterHelper.doRefreshView(mActivity, "setNowContentViewLayer", layoutType, mapBean.getMsg());
                        } else {
                            PresenterHelper.doRefreshView(mActivity, "setNowContentViewLayer", IContentLayout.LAYER_SERVER_ERROR, mapBean.getMsg());
                        }
                    }
                });
    }

    /**
     * Returns true when the caller should stop, that is, for any status other than 200, after
     * setting an error layer with no message. Connectivity is checked first, so an offline device
     * with status 0 shows no-network, not network-error. Online, 0 gives network-error and 503
     * gives server-error. 200 returns false and changes nothing.
     */
    public boolean handleHttpCode(int httpCode) {
        boolean returnStatus = false;
        int currentViewCode;
        if (200 != httpCode) {//错误码判断
            if(!Utils.getInstance().isNetWorkAvailable(mActivity)){
                currentViewCode = IContentLayout.LAYER_NO_NETWORK;
            }else if (httpCode == 0) {
                currentViewCode = IContentLayout.LAYER_NETWORK_ERROR;
            } else {
                currentViewCode = IContentLayout.LAYER_SERVER_ERROR;
            }
            returnStatus = true;
            PresenterHelper.doRefreshView(mActivity, "setNowContentViewLayer",currentViewCode, "");
            return returnStatus;
        }
        return returnStatus;
    }

    /**
     * Builds the total-amount footer: 12dp padding on the left, top and bottom, and a 14dp bottom
     * margin inside a LinearLayout. The amount string is added after "¥" as given.
     */
    public View getFootView(String pay_amount) {
        TextView view = new TextView(mActivity);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(Utils.getInstance().dip2px(mActivity, 12), Utils.getInstance().dip2px(mActivity, 12), 0, Utils.getInstance().dip2px(mActivity, 12));
        view.setTextSize(14);
        view.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
        view.setTextColor(mActivity.getResources().getColor(R.color.common_grey_4a));
        view.setText("总金额:" + "¥" + pay_amount);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = Utils.getInstance().dip2px(mActivity, 14);
        view.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * Inflates a status row with no parent, so the caller must add it to a container before it is
     * shown.
     */
    public View getStatusView(String msg, String time) {
        View view = mActivity.getLayoutInflater().inflate(R.layout.order_status_layout, null);
        TextView order_status_time = (TextView) view.findViewById(R.id.order_status_time);
        TextView order_status_content = (TextView) view.findViewById(R.id.order_status_content);
        order_status_time.setText(time);
        order_status_content.setText(msg);
        return view;
    }

    /**
     * Inflates one goods row with no parent and fills in title, "¥" price, "×" quantity and
     * labels, then loads the goods image into the row's image view.
     */
    public View getItemView(AssociateOrderBean.OrderGoods bean, int position, int mHomeBeanListSize) {
        View view = mActivity.getLayoutInflater().inflate(R.layout.sell_order_list_goods_item, null);
        TextView order_list_goods_title = (TextView) view.findViewById(R.id.order_list_goods_title);
        TextView goods_price = (TextView) view.findViewById(R.id.goods_price);
        TextView goods_num = (TextView) view.findViewById(R.id.goods_num);
        TextView jp_shoppingbag_lables = (TextView) view.findViewById(R.id.jp_shoppingbag_lables);
        ImageView imageView = (ImageView) view.findViewById(R.id.order_list_goods_img);
        order_list_goods_title.setText(bean.getTitle());
        goods_price.setText("¥" + bean.getCprice());
        goods_num.setText("×" + bean.getNum());
        jp_shoppingbag_lables.setText(bean.getLableTextArrs());
        GlideImageManager.getInstance().displayImage(mActivity, bean.getImages(), GlideImageManager.LOAD_DEFAULT, imageView);
        return view;
    }

    /**
     * Holds the dialog most recently created by showCancelOrderDialog or jumpDialog. The reason
     * click handler dismisses whatever this field holds at the moment of the click.
     */
    private CustomDialog alert = null;

    /**
     * Tapping a reason selects it and submits the cancellation at once. The dialog has no separate
     * confirm step.
     */
    public void showCancelOrderDialog(final List<ReasonBean> reasons, final String order_no) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
        View mView = LayoutInflater.from(mActivity).inflate(R.layout.sell_customer_service_reason_list, null);
        ListView mList = (ListView) mView.findViewById(R.id.list);
        final CancelAdapter adapter = new CancelAdapter(mActivity, reasons);
        mList.setAdapter(adapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is stored on the adapter and the list is redrawn, so the
                // chosen row shows its selected state.
                adapter.pos = position;
                adapter.notifyDataSetChanged();
                if (-1 == adapter.pos) {
                    Utils.getInstance().showShort("请选择取消理由", AppEngine.getApplication());
                } else {
                    // The key stays an empty string when the reason list is null or empty or the
                    // chosen entry is null. The cancel request is still sent with that empty
                    // reason.
                    String cancelKey = "";
                    if (reasons != null && !reasons.isEmpty()) {
                        ReasonBean rb = reasons.get(adapter.pos);
                        if (rb != null) {
                            cancelKey = rb.getKey();
                        }
                    }
                    doCancelOrder(order_no, cancelKey);
                    JPStatistical.getInstance().actionStatist("click_temai_orderdetails_cancel_reason" + reasons.get(adapter.pos),order_no);
                    JPStatistical.getInstance().actionStatist("click_temai_orderdetails_canorder",order_no);
                    // The dialog closes right after the request starts. The result is handled in
                    // doCancelOrder.
                    alert.dismiss();
                }
            }
        });
        builder.setShow_btn_line(true);
        builder.setTitleVisible(true)
                .setTitleSize(16)
                .setTitle("请选择取消订单的理由: (订单取消后不能恢复，你所支付的金额和使用的优惠券将会退回)")
                .setTitleColor(mActivity.getResources().getColor(R.color.common_grey_4a)).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setView(mView);
        alert = builder.create();
        // Back can close the dialog, but a touch outside it cannot.
        alert.setCancelable(true);
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * An empty order number only shows a toast and sends no request. Otherwise the loading overlay
     * stays up until a reply arrives, and it is hidden before any result check.
     */
    private void doCancelOrder(String orderNo, String reason) {
        if (TextUtils.isEmpty(orderNo)) {
            Utils.getInstance().showShort("订单不存在，请稍候重试!", mActivity);
        } else {
            PresenterHelper.doRefreshView(mActivity, "showOrHideLoadView", true);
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
                            PresenterHelper.doRefreshView(mActivity, "showOrHideLoadView", false);
                            // If the helper reports an http failure, the method returns before the
                            // refresh event is posted.
                            if (HandlerNetBackInfoHelper.handleHttpCodeShowToast(mActivity, "数据获取错误，稍后再试吧", mapBean.getHttpCode())) {
                                return;
                            }
                            // Both "1000" and "2107" count as success: the app shows a toast and
                            // leaves the screen through onBackPressed. Any other code shows the
                            // server message in a dialog.
                            if ("1000".equals(mapBean.getCode()) || "2107".equals(mapBean.getCode())) {
                                Utils.getInstance().showShort("取消订单成功", mActivity);
                                mActivity.onBackPressed();
                            } else {
                                jumpDialog(mapBean.getMsg());
                            }
                            // The refresh event 2107 is posted after every reply that passes the
                            // http check, whether the cancel succeeded or not.
                            OrderRefreshManager.getInstance().getmJpEventBus().post(Integer.class, 2107);
                        }
                    });
        }
    }

    /**
     * Shows a message-only dialog with a single dismiss button and stores it in alert, replacing
     * any earlier dialog held there.
     */
    public void jumpDialog(String txt) {
        CustomDialog.Builder dialog = new CustomDialog.Builder(mActivity);
        dialog.setTitleVisible(false)
                .setMessage(txt)
                .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setCancelable(true);
        alert = dialog.create();
        alert.show();
    }

}
