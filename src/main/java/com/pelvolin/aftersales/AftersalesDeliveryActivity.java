/*
 * Shows the logistics details of one after-sales order, built from the launch intent's extras. The
 * static launchers and getDeliveryIntent put the order number under "content", plus an optional
 * AftersalesLogisticsBean, refund flag and push marker. onCreate reads these extras and picks one
 * path. A refund launch shows the no-goods adapter, or the empty layer when there is no bean.
 * Otherwise a bean goes to refreshAdapter and a missing one goes to getLoadData. The
 * ContentCallBack routes a server response into the same refreshAdapter and handleEmpty steps, and
 * onBackPressed returns push launches to the main screen.
 */
package com.pelvolin.aftersales;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolin.aftersales.adapter.JPDeliveryAdapter;
import com.pelvolin.aftersales.adapter.JPDeliveryNoGoodsAdapter;
import com.pelvolin.aftersales.bean.AftersalesLogisticsBean;
import com.pelvolin.bean.MapBean;
import com.pelvolin.aftersales.manager.core.MyAsyncTask;
import com.pelvolin.aftersales.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.aftersales.ui.manager.ContentCallBack;
import com.pelvolin.aftersales.util.ControllerUtil;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.view.ContentLayout;

/**
 * 物流详情主界面
 */
public class AftersalesDeliveryActivity extends SwipeBackActivity {

    /**
     * Switches between the loading, content and empty layers; initView must set it before
     * initCallback hands it to the callback.
     */
    private ContentLayout contentLayout;

    private ContentCallBack callBack;

    private ListView deliveryListView;

    private JPDeliveryAdapter deliveryAdapter;

    /**
     * Set only in the refund branch of onCreate, in place of deliveryAdapter.
     */
    JPDeliveryNoGoodsAdapter adapter;

    private Context mContext;

    private AftersalesLogisticsBean bean;

    private String orderNo;

    private AsyncTask<Void, Void, MapBean> task;

    /**
     * Passed with orderNo to the statistics calls in onResume and onPause.
     */
    private String page_name = "page_temai_logistics";

    // 在PUSH调到应该返回主界面
    private int push_noti = 0;

    /**
     * Read from the "fromRefund" extra; only the five-argument launcher sets it, so the other
     * entry points leave it false.
     */
    private boolean fromRefund;

    /**
     * 进入物流详情
     */
    public static void startJPDeliveryAct(Context paramAct, String orderNo, AftersalesLogisticsBean bean) {
        // Passes newTask as false, so no task flag is added and the caller's own task is used.
        startJPDeliveryAct(paramAct, orderNo, bean, false);
    }

    /**
     * 进入物流详情
     */
    public static void startJPDeliveryAct(Context paramAct, String orderNo, AftersalesLogisticsBean bean, boolean newTask) {
        Intent intent = new Intent(paramAct, AftersalesDeliveryActivity.class);
        intent.putExtra("content", orderNo);
        intent.putExtra("AftersalesLogisticsBean", bean);
        if (newTask) {
            // Android requires this flag when the activity is started from a Context that is not
            // an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        paramAct.startActivity(intent);
    }

    /**
     * 进入物流详情 退货单调取
     */
    public static void startJPDeliveryAct(Context paramAct, String orderNo, AftersalesLogisticsBean bean, boolean newTask, boolean fromRefund) {
        Intent intent = new Intent(paramAct, AftersalesDeliveryActivity.class);
        intent.putExtra("content", orderNo);
        intent.putExtra("fromRefund", fromRefund);
        intent.putExtra("AftersalesLogisticsBean", bean);
        if (newTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        paramAct.startActivity(intent);
    }

    /**
     * from push跳转运单
     */
    public static Intent getDeliveryIntent(Context paramAct, String orderNo, int push_noti, String source) {
        // Returns the intent without starting it; a positive push_noti later disables swipe-back
        // and sends the back key to the main screen.
        Intent intent = new Intent(paramAct, AftersalesDeliveryActivity.class);
        intent.putExtra("content", orderNo);
        intent.putExtra("push_noti", push_noti);
        intent.putExtra("source", source);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aftersales_delivery_activity);
        getTitleBar().showCenterText("物流详情");
        mContext = AftersalesDeliveryActivity.this;
        // 0 is the default and means the screen was not opened from a push.
        push_noti = getIntent().getIntExtra("push_noti", 0);
        fromRefund = getIntent().getBooleanExtra("fromRefund", false);
        if (push_noti > 0) {
            // With swipe-back off, the user leaves through onBackPressed, which opens the main
            // activity first for push launches.
            setSwipeBackEnable(false);
        }
        initView();
        // Must follow initView because the ContentCallBack constructor receives contentLayout.
        initCallback();

        Intent intent = getIntent();
        bean = (AftersalesLogisticsBean) intent
                .getSerializableExtra("AftersalesLogisticsBean");
        orderNo = intent.getStringExtra("content");
        // The refund branch never reaches getLoadData: a null bean goes straight to the empty
        // layer.
        if (fromRefund) {
            // 说明是退货流程的物流
            if (bean == null) {
                handleEmpty();
            } else {
                adapter = new JPDeliveryNoGoodsAdapter(this, bean, getString(R.string.sell_not_logistics_info));
                deliveryListView.setAdapter(adapter);
            }
        } else {
            // In the normal branch, a missing bean triggers getLoadData and a passed-in bean is
            // shown with the default no-logistics text as its remark.
            if (bean == null) {
                // 获取数据
                getLoadData(orderNo);
            } else {
                refreshAdapter(mContext.getString(R.string.sell_not_logistics_info));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPStatistParams.getInstance().setPageInfo(true, page_name, orderNo);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page is marked active, statistics are recorded from the inherited start and end
        // times, and then the page is marked inactive, in that order.
        JPStatistParams.getInstance().setPageInfo(true, page_name, orderNo);
        JPStatistical.getInstance().pageStatic(starttime, endtime);
        JPStatistParams.getInstance().setPageInfo(false, page_name, orderNo);
    }

    public void getLoadData(String orderno) {
        // Shows the loading layer only when MyAsyncTask.isFinish reports that task is finished, so
        // it is not shown over a request that is still running.
        if (MyAsyncTask.isFinish(task)) {
            // 显示加载层
            contentLayout.setViewLayer(IContentLayout.LAYER_LOADING);
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        deliveryListView = (ListView) findViewById(R.id.jp_delivery_list);

        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        // The tip line is hidden, and the main empty text gets the no-delivery picture above it.
        contentLayout.getEmptyTipsView().setVisibility(View.GONE);
        Drawable drawable1 = getResources().getDrawable(R.drawable.sell_no_delivery);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set here
        // from its minimum size.
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
        contentLayout.getEmptyMainView().setCompoundDrawables(null, drawable1, null, null);
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                getLoadData(orderNo);
            }
        });
    }

    /**
     * 初始化异步回调
     */
    public void initCallback() {
        callBack = new ContentCallBack(contentLayout) {
            @Override
            public void handleResponse(String code, MapBean response) {
                // When handle returns true the base callback has dealt with the response;
                // otherwise the loading layer is removed and the code is checked.
                if (!handle(code, response)) {
                    contentLayout.hideViewLayer(IContentLayout.LAYER_LOADING);
                    // "1000" is success and the bean is read from the "data" key; any other code,
                    // or success without data, ends in handleEmpty.
                    if ("1000".equals(code)) {
                        // 获取数据成功
                        contentLayout.setViewLayer(IContentLayout.LAYER_CONTENT);
                        bean = (AftersalesLogisticsBean) response.get("data");
                        if (bean != null) {
                            // The response message becomes the remark shown by the adapter.
                            refreshAdapter(response.getMsg());
                        } else {
                            String msg = getString(R.string.sell_not_logistics_info);
                            handleEmpty();
                        }
                    } else {
                        String msg = getString(R.string.sell_not_logistics_info);
                        handleEmpty();
                    }
                }
            }
        };
    }

    public void refreshAdapter(String remark) {
        // The adapter is built only on the first call, with the bean and remark current at that
        // time; later calls only call notifyDataSetChanged on it.
        if (deliveryAdapter == null) {
            deliveryAdapter = new JPDeliveryAdapter(this, bean, remark, orderNo);
            deliveryListView.setAdapter(deliveryAdapter);
        } else {
            deliveryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        if (push_noti > 0) {
            // Opens the main activity before the normal back handling finishes this screen, so a
            // push launch does not leave the app.
            ControllerUtil.startMainActivity();
        }
        super.onBackPressed();
    }

    public void handleEmpty() {
        String mMsg = getString(R.string.sell_not_logistics_info);
        TextView tv_main = contentLayout.getEmptyMainView();
        if (tv_main != null) {
            tv_main.setText(mMsg);
        }
        // The retry button is hidden, so the empty state offers no reload.
        contentLayout.getEmptyView().findViewById(R.id.refresh_try_again)
                .setVisibility(View.GONE);
        contentLayout.setViewLayer(IContentLayout.LAYER_EMPTY);
    }
}
