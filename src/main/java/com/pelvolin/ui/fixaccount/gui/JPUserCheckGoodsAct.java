/*
 * Shows a grid of past purchase items and asks the user to pick one, as an identity check, in one
 * of three modes chosen by function_type. Types 1 and 2 use the cancel and confirm pair, and
 * confirm sends the choice through checkVerification. Type 0 takes uid and sign from a UserBean
 * extra, shows the submit and reselect row instead, and submits through LoginManager in
 * orderCheck. onCreate runs initViews, initData, initCallBack, then getPictureList, and the list
 * callback fills the grid. Tapping an item records orderId and enables both action buttons. The
 * activity is registered with ActivityRegistry between onCreate and onDestroy, and it closes when
 * a UserBean event reaches updateLoginUI.
 */
package com.pelvolin.ui.fixaccount.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.ib.ActivityRegistry;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;
import com.base.ib.callback.ContentResponseCallback;
import com.base.ib.callback.HttpResponseCallback;
import com.pelvolin.bean.UserBean;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.PageStatistics;
import com.base.ib.utils.CommonUtils;
import com.base.ib.utils.PageStatManager;
import com.base.ib.utils.ToastUtils;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.JPGridView;
import com.pelvolin.view.listview.PullToRefreshLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.fixaccount.gui.adapter.BuyHistoryAdapter;
import com.pelvolin.ui.fixaccount.manager.UserValidateManager;
import com.pelvolin.ui.fixaccount.view.DialogHelper;
import com.pelvolin.ui.login.bean.OrderCheckBean;
import com.pelvolin.ui.login.gui.JPNameCheckActivity;
import com.pelvolin.manager.LoginManager;

import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * Implements RefreshListener so a pull on the scroll view calls onRefresh, which reloads the list
 * quietly.
 */
public class JPUserCheckGoodsAct extends SwipeBackActivity implements PullToRefreshLayout.RefreshListener {

    private ContentLayout contentLayout;
    private PullToRefreshLayout mPullToRefreshLayout;
    private ScrollView mScrollView;
    private JPGridView mBuyHistoryGridView;
    private LinearLayout llOperation;
    private LinearLayout llOperationIdentity; //登录状态下的 申诉流程样式
    private LinearLayout llContanier;

    private RelativeLayout submitBtn;//申诉提交
    private TextView selectMode;//重新选择申诉方式
    private TextView mCancelBtn;
    private TextView mConfirmBtn;
    private ProgressBar mProgressBar;

    /**
     * Replaced by a new adapter on every successful list load. The item click handler stores the
     * selection on whichever adapter is current.
     */
    private BuyHistoryAdapter mAdapter;
    private MyAsyncTask<Void, Void, MapBean> mCheckVerificationTask;

    private HttpResponseCallback mCheckVerificationCallback;

    private int functionType;
    private int type;//0:登录状态下的 订单申诉流程  2：账户解锁功能   3：找回密码功能
    /**
     * Holds the goods id of the last tapped item. Both checkVerification and orderCheck send it,
     * and it is cleared when orderCheck gets action "2012".
     */
    private String orderId;//选中商品的id
    private String email;
    /**
     * The default page name for modes 1 and 2. initData replaces it in mode 0, and that
     * replacement also blanks params.
     */
    private String page_name="page_verification_goodspic";
    private String params;
    private String sign;
    private String uid;
    /**
     * Only filled in mode 0. orderCheck hands this object to LoginManager, so in the other modes
     * it passes null.
     */
    private UserBean userBean; //sign 及uid 都在其中

    /**
     * Guard handle for getPictureList. A new list request starts only after the previous one has
     * finished.
     */
    private MyAsyncTask<Void, Void, MapBean> pictureTask;
    private ContentResponseCallback callBack;
    /**
     * Replaced by each successful load. Grid positions index into it when an item is tapped.
     */
    private List<OrderCheckBean> picList;

    /**
     * For modes 1 and 2: uid and sign travel as plain extras, and email selects where the cancel
     * button leads.
     */
    public static void startUserCheckGoodsActSign(Activity act, int functionType, String email,String uid, String sign) {
        Intent intent = new Intent(act, JPUserCheckGoodsAct.class);
        intent.putExtra("function_type", functionType);
        intent.putExtra("email", email);
        intent.putExtra("uid",uid);
        intent.putExtra("sign", sign);
        act.startActivity(intent);
    }

    /**
     * For mode 0: initData reads uid and sign from the UserBean only when function_type is 0. With
     * any other type the bean is ignored.
     */
    public static void startUserCheckGoodsActSign(Activity act, int functionType,UserBean userBean) {
        Intent intent = new Intent(act, JPUserCheckGoodsAct.class);
        intent.putExtra("function_type", functionType);
        intent.putExtra("userBean", userBean);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_user_validate_buyhistory);
        // Registered here and unregistered in onDestroy, so the registry entry lives exactly as
        // long as the activity.
        ActivityRegistry.getInstance().register(this);
        initViews();
        initData();
        // Must run before getPictureList, because the request takes callBack as its callback
        // argument.
        initCallBack();
        getPictureList(true);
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
        PageStatManager.getInstance().recordPageEvent(true, page_name, params);
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageStatManager.getInstance().recordPageEvent(true, page_name, params);
        PageStatistics.recordDuration(starttime, endtime);
        PageStatManager.getInstance().recordPageEvent(false, page_name, params);
    }

    private void initViews() {
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        contentLayout.setOnReloadListener(new ContentLayout.ReloadListener() {
            @Override
            public void onReload() {
                // A reload from the error or empty layer passes true, so the loading layer shows
                // again.
                getPictureList(true);}
        });

        llContanier = (LinearLayout) findViewById(R.id.ll_contanier);

        mScrollView = (ScrollView) findViewById(R.id.mScrollView);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);
        mPullToRefreshLayout.setScroller(mScrollView);

        mBuyHistoryGridView = (JPGridView) findViewById(R.id.user_history_gridview);
        mBuyHistoryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Both buttons are enabled because only one of the two button rows is visible in a
                // given mode.
                submitBtn.setEnabled(true);
                mConfirmBtn.setEnabled(true);
                mAdapter.setSelectedPosition(position);

                // Example: if picList holds three items and position 1 is tapped, orderId becomes
                // that item's goods id. If picList is null or empty, orderId keeps its previous
                // value.
                if(picList!=null && !picList.isEmpty()) {
                    orderId = picList.get(position).getGoods_id();
                }
            }
        });

        llOperation = (LinearLayout) findViewById(R.id.ll_operation);
        llOperationIdentity = (LinearLayout) findViewById(R.id.ll_operation_identity);

        submitBtn = (RelativeLayout) findViewById(R.id.order_picture_submit);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        selectMode = (TextView) findViewById(R.id.order_picture_way);
        // Submit and confirm start disabled, so no request can go out before an item has been
        // tapped.
        submitBtn.setEnabled(false);
        submitBtn.setOnClickListener(this);

        mCancelBtn = (TextView) findViewById(R.id.validate_cancelBtn);
        mConfirmBtn = (TextView) findViewById(R.id.validate_confirmBtn);
        mConfirmBtn.setEnabled(false);

        selectMode.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        functionType = intent.getIntExtra("function_type", 0); //1:账户解锁功能   2：找回密码功能
        email = intent.getStringExtra("email");

        uid = intent.getStringExtra("uid");
        sign = intent.getStringExtra("sign");

        // Mode 0 swaps the visible button row. That is why initViews has to run before this
        // method.
        if (functionType == 1) {
            getTitleBar().setTitleText(R.string.account_unlock);
            type = 2;
        } else if (functionType == 2) {
            getTitleBar().setTitleText(R.string.findpass_title);
            type = 3;
        } else if (functionType == 0) {
            getTitleBar().setTitleText(R.string.account_unlock);
            llOperation.setVisibility(View.GONE);
            llOperationIdentity.setVisibility(View.VISIBLE);

            // Precondition: mode 0 must be started through the UserBean overload, because the bean
            // is dereferenced here. The uid and sign read just above are overwritten.
            userBean=(UserBean)intent.getSerializableExtra("userBean");
            uid = userBean.getUid();
            sign = userBean.getSign();
            type = 0;
            page_name="page_verification_order";
        }

        params= CommonUtils.buildParams("uid",uid,"validate",String.valueOf(functionType));

        // In mode 0 the page statistics carry empty params instead of the uid and validate pair.
        if("page_verification_order".equals(page_name)){
            params="";
        }
    }


    /**
     * Pass true for the first load or a reload, which shows the full loading layer. Pass false for
     * a pull refresh or a reload after "2012", where no loading layer is shown.
     */
    private void getPictureList(boolean isFrist){
        if (MyAsyncTask.isFinish(pictureTask)) {
            if(isFrist){
                contentLayout.showLayer(IContentLayout.LAYER_LOADING);
            }
            pictureTask = UserValidateManager.requestOrderPicture(type,uid,sign,callBack);
        }
    }

    private void initCallBack() {
        callBack = new ContentResponseCallback(contentLayout) {
            @Override
            public void handleResponse(String type, MapBean mapBean) {
                // Called on every response, including the first load, so a pull refresh indicator
                // never stays open.
                mPullToRefreshLayout.finishRefresh();
                if (handleCode()) {
                    ToastUtils.showToast("你的网络好像不太给力\n请稍后再试");
                } else {
                    String msg = mapBean.getMsg();
                    if ("1000".equals(type)) {
                        contentLayout.setViewLayer(IContentLayout.LAYER_CONTENT);
                        llContanier.setVisibility(View.VISIBLE);
                        // A "1000" response with no orderList entry falls through to handleEmpty.
                        // Any other action toasts the server message and shows the empty layer.
                        picList =(List<OrderCheckBean>) mapBean.get("orderList");
                        if (picList != null) {
                            setAdapterData(picList);
                        } else {
                            handleEmpty();
                        }
                    } else {
                        ToastUtils.showToast(msg);
                        contentLayout.showLayer(IContentLayout.LAYER_EMPTY);
                    }
                }
            }
        };
    }

    private void setAdapterData(List<OrderCheckBean> picList) {
        mAdapter = new BuyHistoryAdapter(this, picList);
        mBuyHistoryGridView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_picture_submit: //订单申诉
                orderCheck();
                break;
            case R.id.order_picture_way:
                // Reselecting the appeal method just closes this screen, which returns to whatever
                // screen is underneath.
                finish(); //关闭自己
                break;
            case R.id.validate_cancelBtn:
                // With an email on record, the account check screen opens in email mode with an
                // empty mobile. Otherwise customer service opens. In both cases this screen
                // closes.
                if (!TextUtils.isEmpty(email)) {
                    JPUserCheckAccountAct.startUserCheckAccountActSign(this, functionType, 2, "", email,sign,uid);
                } else { //跳转到客服咨询界面
                    CustomerServiceListAct.startCustomerServiceListAct(this, functionType,String.valueOf(uid), sign);
                }
                finish();
                break;
            case R.id.validate_confirmBtn:
                checkVerification();
                break;
        }
    }

    //点击确定  图片比对
    private void checkVerification() {
        mCheckVerificationCallback = new HttpResponseCallback() {
            @Override
            public void handleResponse(String action, MapBean mapBean) {
                // The loading layer is hidden first so it clears on every outcome.
                contentLayout.hideLayer(IContentLayout.LAYER_LOADING);
                if (this.handle()) {
                    ToastUtils.showToastRes(R.string.network_error2);
                } else if ("1000".equals(action)) {
                    // The identity fields move on unchanged to the name check screen, and this
                    // screen closes.
                    JPUserCheckNameAct.startUserCheckNameAct(JPUserCheckGoodsAct.this, functionType, email,uid, sign);
                    finish();
                } else if("2011".equals(action)) {//订单申诉错误两次超过7天无法操作
                    try {
                        // The dialog gets the same function type, email, uid and sign as the
                        // cancel path. Any exception it throws is printed, and the screen stays
                        // open.
                        DialogHelper.otherFuntion(JPUserCheckGoodsAct.this,"两次选择错误，7天内不能使用此方式进行身份验证",functionType, 2, "", email,String.valueOf(uid), sign);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else {
                    this.showMsg();
                }
            }
        };

        if (MyAsyncTask.isFinish(mCheckVerificationTask)) {
            contentLayout.showLayer(IContentLayout.LAYER_LOADING);
            // The confirm button is enabled only after a tap, so orderId is normally set by the
            // time this runs.
            mCheckVerificationTask = UserValidateManager.checkVerification(type, 1, orderId, uid, sign,mCheckVerificationCallback);
        }
    }

    /**
     * Kept separate from mCheckVerificationTask, so the submit path and the confirm path each have
     * their own in-flight guard.
     */
    private MyAsyncTask<Void, Void, MapBean> task;
    private HttpResponseCallback mCallback;


    //订单申诉
    private void orderCheck() {
        mCallback = new HttpResponseCallback() {
            @Override
            public void handleResponse(String action, MapBean mapBean) {
                // Submit is re-enabled and the spinner hidden before the codes are checked.
                // Branches "2012" and "2011" then disable submit again.
                submitBtn.setEnabled(true);
                mProgressBar.setVisibility(View.GONE);
                if (handle()) {
                    ToastUtils.showToastRes(R.string.network_error2);
                } else {
                    String msg = mapBean.getMsg();
                    // This branch leaves the screen as it is. No toast or navigation follows here.
                    if ("1000".equals(action)) {
                    } else {
                        if ("2012".equals(action)) {
                            submitBtn.setEnabled(false);
                            // Clearing the selection and reloading the list quietly makes the user
                            // pick again from a fresh list. Submit stays disabled until the next
                            // tap.
                            orderId="";
                            getPictureList(false);
                            ToastUtils.showToast(msg);
                        }else if("2011".equals(action)){//选择方式错误两次 超过7天无法选择
                            submitBtn.setEnabled(false);
                            try {
                                DialogHelper.otherFuntion(JPUserCheckGoodsAct.this,"两次选择错误，7天内不能使用此方式进行身份验证",functionType, 2, "", email,String.valueOf(uid), sign);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        } else if("2013".equals(action)){//2013申诉信息缺失   请完善信息
                            // The UserBean for the name check screen is read from the response,
                            // not from the intent.
                            UserBean userBean=(UserBean)mapBean.get("userBean");
                            JPNameCheckActivity.startNameCheckAct(JPUserCheckGoodsAct.this,userBean);
                            finish();
                        }else{
                            ToastUtils.showToast(msg);
                        }
                    }
                }
            }
        };

        // Submit is disabled and the spinner shown while the request runs, so repeated taps cannot
        // start a second submission.
        if (MyAsyncTask.isFinish(task)) {
            mProgressBar.setVisibility(View.VISIBLE);
            submitBtn.setEnabled(false);
            task = LoginManager.getInstance().requestMultiDeviceLoginData(userBean, "","1", orderId, mCallback);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityRegistry.getInstance().unregister(this);
    }

    /**
     *  订阅 账户申诉成功后 关闭页面
     */
    @Subscriber
    public void updateLoginUI(UserBean userBean) {
        // Any posted UserBean closes this screen. The event's contents are not read.
        finish();
    }

    @Override
    public void onRefresh() {
        // Refreshes without the loading layer. The callback then ends the pull indicator.
        getPictureList(false);
    }

}
