/*
 * Lets the user pick an identity check method from two entries, phone and name with goods, whose
 * state comes from the server. Each onResume calls checkDeviceMode, which shows the loading layer
 * and asks LoginManager which methods apply. The "is_mobile" flag drives the phone entry through
 * updateView, and "is_name" with "is_order" drive the other entry through updateView2. Tapping the
 * name entry opens JPUserCheckGoodsAct with the same UserBean, while tapping the phone entry or
 * receiving a login event closes this page.
 */
package com.pelvolin.ui.login.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.base.ib.ActivityRegistry;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;
import com.base.ib.callback.HttpResponseCallback;
import com.pelvolin.bean.UserBean;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.PageStatistics;
import com.base.ib.utils.PageStatManager;
import com.base.ib.utils.ToastUtils;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.fixaccount.gui.JPUserCheckGoodsAct;
import com.pelvolin.manager.LoginManager;
import com.pelvolin.ui.login.view.IdentityView;

import org.simple.eventbus.Subscriber;

/**
 * 选择身份验证方式
 */
public class JPSelectIdentityActivity extends SwipeBackActivity implements View.OnClickListener {
    private IdentityView phoneIden;
    private IdentityView nameIden;
    private String page_name = "page_verification_total";
    /**
     * Stays "0" unless the intent's UserBean has a non-empty uid; used only for page statistics.
     */
    private String uid = "0";

    private UserBean userBean;
    private ContentLayout contentLayout;
    private MyAsyncTask<Void, Void, MapBean> task;
    private HttpResponseCallback mCallback;
    private Context mContext;

    public static void startSelectIdentityAct(Activity mContext, UserBean userBean) {
        Intent intent = new Intent(mContext, JPSelectIdentityActivity.class);
        intent.putExtra("userBean", userBean);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_select_identity);
        ActivityRegistry.getInstance().register(this);
        getTitleBar().setTitle("身份验证");
        mContext = this;
        userBean = (UserBean) getIntent().getSerializableExtra("userBean");
        if (userBean != null && !TextUtils.isEmpty(userBean.getUid()))
            uid = userBean.getUid();

        initView();
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        phoneIden = (IdentityView) findViewById(R.id.phone_iden);
        nameIden = (IdentityView) findViewById(R.id.name_goods_iden);
        if (nameIden != null) {
            // Starts disabled so it can't be tapped before the server response decides its state.
            nameIden.setEnabled(false);
        }

        phoneIden.setOnClickListener(this);
        nameIden.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the entry ids are matched.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.name_goods_iden:
                // Passes 0 and the same UserBean to the goods check page; this page stays open.
                JPUserCheckGoodsAct.startUserCheckGoodsActSign(this, 0, userBean);
                break;
            case R.id.phone_iden:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 收到登录事件后关闭页面
     */
    @Subscriber
    public void updateLoginUI(UserBean userBean_) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the goods check page queries the methods
        // again; the task guard stops overlapping requests.
        checkDeviceMode();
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

    /**
     * Cancelling and nulling lets checkDeviceMode start anew if the page were resumed again.
     */
    private void cancleTask() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    /**
     * "1" enables the entry, "0" hides it, and any other non-empty value shows it disabled; a null
     * or empty flag leaves the entry unchanged.
     */
    private void updateView(String isValue, IdentityView ideView) {
        if (!TextUtils.isEmpty(isValue)) {
            if ("1".equals(isValue)) {
                ideView.setViewEnable(true);
                ideView.setEnabled(true);
            } else if ("0".equals(isValue)) {
                ideView.setVisibility(View.GONE);
            } else {
                ideView.setViewEnable(false);
                ideView.setEnabled(false);
            }
        }
    }

    /**
     * Both flags must agree: "1" and "1" enable, "0" and "0" hide, and every other pair, null
     * included, disables. For example "1" and "0" leaves the entry shown but disabled.
     */
    private void updateView2(String isName, String isOrder, IdentityView ideView) {
        if ("1".equals(isName) && "1".equals(isOrder)) {
            ideView.setViewEnable(true);
            ideView.setEnabled(true);
        } else if ("0".equals(isName) && "0".equals(isOrder)) {
            ideView.setVisibility(View.GONE);
        } else {
            ideView.setViewEnable(false);
            ideView.setEnabled(false);
        }
    }

    /**
     * 查询可用的身份验证方式
     */
    private void checkDeviceMode() {
        if (task == null || MyAsyncTask.Status.FINISHED.equals(task.getStatus())) {
            mCallback = new HttpResponseCallback() {
                @Override
                public void handleResponse(String responseCode, MapBean mapBean) {
                    // The loading layer is hidden before branching, so it also clears on errors.
                    contentLayout.hideLoading(IContentLayout.LAYER_LOADING);
                    // When handle() is true, a network toast is shown and the entries keep their
                    // current state.
                    if (handle()) {
                        ToastUtils.showToast(R.string.network_error2);
                    } else {
                        String msg = mapBean.getMsg();
                        if ("1000".equals(responseCode)) {
                            String isMobile = mapBean.getString("is_mobile");//手机
                            updateView(isMobile, phoneIden);
                            String isName = mapBean.getString("is_name");//姓名
                            String isOrder = mapBean.getString("is_order");//商品
                            updateView2(isName, isOrder, nameIden);
                        } else {
                            ToastUtils.showToastMessage(msg);
                        }
                    }
                }
            };
            // Loading is shown before the request is sent, and the callback is the only place it
            // is hidden.
            contentLayout.showLoading(IContentLayout.LAYER_LOADING);
            task = LoginManager.getInstance().requestCheckIdentity(userBean, mCallback);
        }
    }
}
