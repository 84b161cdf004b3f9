/*
 * Runs the order picture check: it loads the user's order product pictures into a grid, lets the
 * user pick one, and sends the picked order id for verification. onCreate reads the UserBean
 * extra, builds the views and starts the picture request. Picking a picture stores its order id
 * and enables submit. The submit response either opens the returned location URL, reloads the
 * pictures on "2012", or shows the server message. The picture request and the submit request each
 * keep their own task and callback, and each starts only when its previous task is null or
 * finished; a UserBean event from LoginRefreshManager finishes the screen, and onDestroy cancels
 * both tasks.
 */
package com.pelvolin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.adapter.JPOrderCheckAdapter;
import com.pelvolin.bean.MapBean;
import com.pelvolin.ui.login.bean.OrderCheckBean;
import com.pelvolin.bean.UserBean;
import com.pelvolin.manager.LoginManager;
import com.pelvolin.manager.LoginRefreshManager;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.util.Utils;

import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * @Description: 订单商品图 验证
 */
public class JPOrderCheckActivity extends BaseActivity {

    /**
     * Order id of the picture last chosen in the grid; orderCheck submits it, and it is reset to
     * "" when the server answers "2012".
     */
    private String orderId;
    private UserBean userBean;
    private Context mContext;
    private String page_name = "page_verification_order";

    private GridView       picturtGv;
    private ProgressBar    mProgressBar;
    private RelativeLayout submitBtn;
    private TextView       selectMode;
    private View loadingView;
    private JPOrderCheckAdapter adapter;


    /**
     * Submit request; orderCheck starts a new one only when this is null or finished, and
     * cancleTask cancels and clears it. pictureTask follows the same pattern with getPictureList.
     */
    private MyAsyncTask<Void, Void, MapBean> task;
    private BaseCallBack                     mCallback;
    private MyAsyncTask<Void, Void, MapBean> pictureTask;
    private BaseCallBack pictureCallback;
    /**
     * Stays "0" when the extra is missing or its uid is empty; it is only passed to the page
     * statistics calls.
     */
    private String uid="0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_order_check);
        // Registering lets updateLoginUI receive UserBean events; onDestroy unregisters.
        LoginRefreshManager.getInstance().register(this);
        mContext = this;

        // May be null if the screen is started without the extra; it is passed unchanged to both
        // LoginManager requests.
        userBean = (UserBean) getIntent().getSerializableExtra("userBean");
        if(userBean!=null&&!TextUtils.isEmpty(userBean.getUid())){
            uid=userBean.getUid();
        }
        getTitleBar().showCenterText(R.string.device_check_title);
        initViews();
        // Must run after initViews, because getPictureList shows loadingView at once and its
        // response fills picturtGv.
        getPictureList();
    }

    /**
     * 启动订单商品图片验证界面
     */
    public static void startOrderCheckAct(Activity paramAct, UserBean userBean){
        // The "userBean" key must match the one onCreate reads.
        Intent _intent = new Intent(paramAct, JPOrderCheckActivity.class);
        _intent.putExtra("userBean", userBean);
        paramAct.startActivity(_intent);
    }


    /**
     * 订单 验证   界面-控件   初始化
     */
    private void initViews() {

        picturtGv = (GridView) findViewById(R.id.order_picture_gv);
        submitBtn = (RelativeLayout) findViewById(R.id.order_picture_submit);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        selectMode = (TextView) findViewById(R.id.order_picture_way);
        loadingView=(View)findViewById(R.id.loading);

        // Submit stays disabled until a picture is picked through the adapter listener set in
        // setAdapterData, and it is disabled again after a "2012" answer.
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
                  // This control only closes the screen; it sends no request.
                  finish();
                break;
            default:
                break;
        }
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        }
    };

    @Subscriber
    public void updateLoginUI(UserBean user) {
        // Any UserBean event closes the screen, whichever user it carries.
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        JPStatistParams.getInstance().setPageInfo(true, page_name, uid);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPStatistParams.getInstance().setPageInfo(true, page_name, uid);
        // Page time is reported between two setPageInfo calls for the same page name and uid.
        JPStatistical.getInstance().pageStatic(starttime, endtime);
        JPStatistParams.getInstance().setPageInfo(false, page_name, uid);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginRefreshManager.getInstance().unRegister(this);
        cancleTask();
    }

    private void getPictureList(){
        // A second call while the list request is still pending or running does nothing, so two
        // loads never overlap.
        if (pictureTask == null || AsyncTask.Status.FINISHED.equals(pictureTask.getStatus())) {
            loadingView.setVisibility(View.VISIBLE);
             pictureCallback = new BaseCallBack() {
                @Override
                public void handleResponse(String returnCode, MapBean result) {
                    loadingView.setVisibility(View.GONE);
                    // handle comes from BaseActivity; when it returns true, the response is
                    // treated as a network failure and only a toast is shown, with loadingView
                    // already hidden.
                    if (handle(returnCode, result)) {
                        Utils.getInstance().showShort("你的网络好像不太给力\n请稍后再试", mContext);
                    } else {
                        String msg = result.getMsg();
                        if ("1000".equals(returnCode)) {
                            // The "orderList" entry is cast unchecked; a missing list leaves the
                            // grid as it was, while return codes other than "1000" show the server
                            // message.
                            List<OrderCheckBean> picList = (List<OrderCheckBean>) result.get("orderList");
                            if (picList != null) {
                                setAdapterData(picList);
                            }
                        } else {
                            Utils.getInstance().showShort(msg, mContext);
                        }
                    }
                }
            };
            pictureTask = LoginManager.getInstance().requestOrderPicture(userBean, pictureCallback);
        }
    }

    private void setAdapterData(List<OrderCheckBean> picList) {
        // Each load builds a new adapter and listener, so a reload after "2012" replaces the grid
        // contents and drops the old selection.
        adapter = new JPOrderCheckAdapter(this, picList);
        picturtGv.setAdapter(adapter);
        adapter.setOnclickListen(new JPOrderCheckAdapter.OnClickListener() {
            @Override
            public void onListener(String id) {
                // Choosing any picture enables submit; orderCheck sends the id passed in as is.
                submitBtn.setEnabled(true);
                orderId = id;
            }
        });
    }



    private void orderCheck() {
        if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            // Clickability, not the enabled state, blocks a double submit; the callback restores
            // it for every outcome, including a network failure.
            submitBtn.setClickable(false);
            mProgressBar.setVisibility(View.VISIBLE);
            mCallback = new BaseCallBack() {
                @Override
                public void handleResponse(String returnCode, MapBean result) {
                    submitBtn.setClickable(true);
                    mProgressBar.setVisibility(View.GONE);
                    if (handle(returnCode, result)) {
                        Utils.getInstance().showShort("你的网络好像不太给力\n请稍后再试", mContext);
                    } else {
                        String msg = result.getMsg();
                        if ("1000".equals(returnCode)) {
                            UserBean bean = (UserBean) result.get("userBean");
                            // bean is read from the "userBean" entry of the result; when its
                            // location URL is empty, the server message is shown instead of
                            // navigating.
                            if (!TextUtils.isEmpty(bean.getLocationUrl())) {
                                Intent intent = Controller.createIntentForUri(bean.getLocationUrl());
                                startActivity(intent);
                            } else {
                                Utils.getInstance().showShort(msg, mContext);
                            }
                        }  else if ("2012".equals(returnCode)) {
                            // Disables submit and clears orderId before reloading the pictures, so
                            // the user must pick again before the next submit.
                            submitBtn.setEnabled(false);
                            orderId="";
                            getPictureList();
                        } else {
                            Utils.getInstance().showShort(msg, mContext);
                        }
                    }
                }
            };
            // Sends the user, an empty string, "2" and the chosen orderId; the returned task is
            // kept for the guard above.
            task = LoginManager.getInstance().requestMultiDeviceLoginData(userBean, "", "2", orderId, mCallback);
        }
    }



    /**
     * Hides the submit progress bar and cancels and drops the submit and picture tasks.
     */
    private void cancleTask() {
        if (mProgressBar != null && mProgressBar.isShown()) {
            mProgressBar.setVisibility(View.GONE);
        }
        if (task != null) {
            // Passing true allows a running task to be interrupted; nulling the field drops the
            // reference to the cancelled task.
            task.cancel(true);
            task = null;
        }
        if (pictureTask != null) {
            pictureTask.cancel(true);
            pictureTask = null;
        }
    }

}
