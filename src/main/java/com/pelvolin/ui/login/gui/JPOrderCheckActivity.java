/*
 * Shows a grid of order pictures fetched for the user passed in the intent, lets the user pick
 * one, and submits that pick as a device check. onCreate reads the UserBean, takes its uid for
 * page statistics, binds the views and starts getPictureList. The adapter's click callback stores
 * the chosen orderId and enables submit, and orderCheck sends that id through LoginManager. Each
 * request keeps its task in a field, so a repeat call is ignored until the earlier task reports
 * FINISHED; onDestroy cancels both. A login event delivered to updateLoginUI closes the page.
 */
package com.pelvolin.ui.login.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.ActivityRegistry;
import com.pelvolin.ui.Controller;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;
import com.base.ib.callback.HttpResponseCallback;
import com.pelvolin.bean.UserBean;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.PageStatistics;
import com.base.ib.utils.PageStatManager;
import com.base.ib.utils.ToastUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.login.bean.OrderCheckBean;
import com.pelvolin.adapter.JPOrderCheckAdapter;
import com.pelvolin.manager.LoginManager;

import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * 订单校验
 */
public class JPOrderCheckActivity extends SwipeBackActivity {

    private ProgressBar mProgressBar;
    private String page_name = "page_verification_order";
    /**
     * Stays "0" when no UserBean arrives or its uid is empty, and is sent with page_name on every
     * page statistics event.
     */
    private String uid = "0";

    private UserBean userBean;
    private RelativeLayout submitBtn;
    private TextView selectMode;
    private GridView picturtGv;

    private JPOrderCheckAdapter adapter;
    /**
     * Holds the device-check request; pictureTask below holds the picture-list request, and each
     * one guards only its own repeats.
     */
    private MyAsyncTask<Void, Void, MapBean> task;
    private HttpResponseCallback mCallback;
    private HttpResponseCallback pictureCallback;
    private MyAsyncTask<Void, Void, MapBean> pictureTask;
    private Context mContext;
    /**
     * Set by the adapter click callback, reset to "" on response "2012", and passed unchanged to
     * requestMultiDeviceLoginData.
     */
    private String orderId;
    private View loadingView;

    /**
     * The bean is read back with getSerializableExtra, so it travels as a Serializable extra under
     * the key "userBean".
     */
    public static void startOrderCheckAct(Activity mContext, UserBean userBean) {
        Intent intent = new Intent(mContext, JPOrderCheckActivity.class);
        intent.putExtra("userBean", userBean);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_order_check);
        ActivityRegistry.getInstance().register(this);

        mContext = this;
        // Null when the activity is started without the extra; uid then keeps "0" and the null
        // bean is still handed to LoginManager.
        userBean = (UserBean) getIntent().getSerializableExtra("userBean");
        if (userBean != null && !TextUtils.isEmpty(userBean.getUid()))
            uid = userBean.getUid();
        getTitleBar().setTitle(R.string.device_check_title);

        initViews();
        // The picture list is requested here once; after that only a "2012" response to orderCheck
        // reloads it.
        getPictureList();
    }

    private void initViews() {
        picturtGv = (GridView) findViewById(R.id.order_picture_gv);
        submitBtn = (RelativeLayout) findViewById(R.id.order_picture_submit);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        selectMode = (TextView) findViewById(R.id.order_picture_way);
        loadingView = findViewById(R.id.loading);
        // Submit stays disabled until a grid picture is tapped, which both enables it and sets
        // orderId.
        submitBtn.setEnabled(false);
        submitBtn.setOnClickListener(this);
        selectMode.setOnClickListener(this);
        picturtGv.setOnItemClickListener(onItemClickListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_picture_submit:
                orderCheck();
                break;

            case R.id.order_picture_way:
                // Tapping the mode text only closes this page.
                finish();
                break;

            default:
                break;
        }

    }

    /**
     * 收到登录事件后关闭页面
     *
     * @param userBean_
     */
    @Subscriber
    public void updateLoginUI(UserBean userBean_) {
        // The event's bean is not read; any UserBean event closes the page.
        finish();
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
    protected void onPageStart() {
        super.onPageStart();
        PageStatManager.getInstance().recordPageEvent(true, page_name, uid);
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageStatManager.getInstance().recordPageEvent(true, page_name, uid);
        PageStatistics.reportDuration(starttime, endtime);
        PageStatManager.getInstance().recordPageEvent(false, page_name, uid);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityRegistry.getInstance().unregister(this);
        cancleTask();
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    };

    /**
     * 获取图片列表接口
     */
    private void getPictureList() {
        // Starts a request only when none exists or the previous one has finished, so taps during
        // a pending load do nothing.
        if (pictureTask == null || MyAsyncTask.Status.FINISHED.equals(pictureTask.getStatus())) {
            loadingView.setVisibility(View.VISIBLE);
            pictureCallback = new HttpResponseCallback() {
                @Override
                public void handleResponse(String responseCode, MapBean mapBean) {
                    // Hidden before any branch so the loading view never stays up after an error.
                    loadingView.setVisibility(View.GONE);
                    // When the base callback's handle() reports true, a generic network toast is
                    // shown and mapBean is not read.
                    if (handle()) {
                        ToastUtils.showToast(R.string.network_error2);
                    } else {
                        String msg = mapBean.getMsg();
                        if ("1000".equals(responseCode)) {
                            // A null list leaves the grid as it was, with no toast.
                            List<OrderCheckBean> list = (List<OrderCheckBean>) mapBean.get("orderList");
                            if (list != null) {
                                setAdapterData(list);
                            }
                        } else {
                            ToastUtils.showToastMessage(msg);
                        }
                    }
                }
            };
            pictureTask = LoginManager.getInstance().requestOrderPicture(userBean, pictureCallback);
        }
    }

    private void setAdapterData(List<OrderCheckBean> list) {
        // A new adapter is built on each load, so a reload replaces the grid and its click
        // listener.
        adapter = new JPOrderCheckAdapter(this, list);
        picturtGv.setAdapter(adapter);
        adapter.setOnclickListen(new JPOrderCheckAdapter.OnClickListener() {
            @Override
            public void onListener(String id) {
                //点击某张图片
                submitBtn.setEnabled(true);
                orderId = id;
            }
        });
    }

    private void orderCheck() {
        // Same guard as getPictureList: only one device-check request at a time.
        if (task == null || MyAsyncTask.Status.FINISHED.equals(task.getStatus())) {
            // Not clickable while the request runs; the callback restores it before looking at the
            // result.
            submitBtn.setClickable(false);
            mProgressBar.setVisibility(View.VISIBLE);
            mCallback = new HttpResponseCallback() {
                @Override
                public void handleResponse(String responseCode, MapBean mapBean) {
                    submitBtn.setClickable(true);
                    mProgressBar.setVisibility(View.GONE);
                    if (handle()) {
                        ToastUtils.showToast(R.string.network_error2);
                    } else {
                        String msg = mapBean.getMsg();
                        if ("1000".equals(responseCode)) {
                            // The bean is dereferenced right away, so a "1000" response is
                            // expected to carry "userBean".
                            UserBean resultUser = (UserBean) mapBean.get("userBean");
                            if (!TextUtils.isEmpty(resultUser.getLocationUrl())) {//订单校验成功
                                // Opens the page built from locationUrl; this activity stays open
                                // underneath.
                                Controller.startActivity(Controller.createIntent(resultUser.getLocationUrl()));
                            } else {
                                ToastUtils.showToastMessage(msg);
                            }
                        } else if ("2012".equals(responseCode)) {
                            // Disables submit and clears the pick so the user must choose again
                            // from the reloaded list.
                            submitBtn.setEnabled(false);
                            orderId = "";
                            //刷新订单列表
                            getPictureList();
                        } else {
                            ToastUtils.showToastMessage(msg);
                        }
                    }
                }
            };
            //请求校验设备
            task = LoginManager.getInstance().requestMultiDeviceLoginData(userBean, "", "2", orderId, mCallback);
        }
    }

    /**
     * Cancels the order-check and picture tasks and hides the progress bar; called from onDestroy.
     */
    private void cancleTask() {
        if (mProgressBar != null && mProgressBar.isShown()) {
            mProgressBar.setVisibility(View.GONE);
        }
        // Cancelling and nulling each task lets the guards start a fresh request later.
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        if (pictureTask != null) {
            pictureTask.cancel(true);
            pictureTask = null;
        }
    }
}
