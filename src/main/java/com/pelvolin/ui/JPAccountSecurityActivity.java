/*
 * Shows the account-protection switch and sends requests to turn protection on or off. onCreate
 * reads the switch_protect and mobile_auth extras before initViews sets the switch, so that order
 * matters. A tap on the switch row either prompts the user to bind a phone or sends a toggle
 * request through checkMobileIdentity. That method allows one request at a time in task, flips the
 * switch when the server answers 1000, and marks isRequested. onBackPressed then posts
 * user_change, and onDestroy unregisters from LoginRefreshManager and cancels any running request.
 */
package com.pelvolin.ui;
import com.pelvolin.ui.register.gui.JPUserRegisterPhoneActivity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvolin.bean.MapBean;
import com.pelvolin.manager.LoginRefreshManager;
import com.pelvolin.ui.personalcenter.manager.UserManager;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.ui.manager.SignCallBack;
import com.pelvolin.util.JPUtils;
import com.pelvolin.view.CustomDialog;
import com.base.ib.view.SwitchButton;

import org.simple.eventbus.Subscriber;

/**
 * 帐号安全
 * 账号安全、设置页面
 */
public class JPAccountSecurityActivity extends BaseActivity {

    private SwitchButton mSecuritySwitch;//switch开关
    private LinearLayout llswitch;//switch点击区域
    private Context mContext;
    /**
     * Becomes true after a successful toggle or a protect_change event; read only in onBackPressed
     * to decide whether to post user_change.
     */
    private boolean isRequested;//是否已经请求过保护帐号开关
    private View loadingView;//菊花
    private SignCallBack signCallBack;
    /**
     * Most recent toggle request; a new one starts only when this is null or finished, and
     * onDestroy cancels it.
     */
    private MyAsyncTask<Void, Void, MapBean> task;
    /**
     * Both come from the launch intent and are only ever compared with "1"; updateState later sets
     * mobile_auth to "1".
     */
    private String mobile_auth, switch_protect;

    /**
     * The two values travel as extras under their own names and are read back in onCreate.
     */
    public static void startAccountSecurityAct(Activity paramAct, String mobile_auth, String switch_protect) {
        Intent intent = new Intent(paramAct, JPAccountSecurityActivity.class);
        intent.putExtra("mobile_auth", mobile_auth);
        intent.putExtra("switch_protect", switch_protect);
        paramAct.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_account_security);
        getTitleBar().showCenterText(R.string.account_security);
        // Paired with unRegister in onDestroy.
        LoginRefreshManager.getInstance().register(this);
        mContext = this;
        // A missing extra gives null, which fails every "1" test below, so the switch then starts
        // checked and the first checked tap opens the binding prompt.
        mobile_auth = getIntent().getStringExtra("mobile_auth");
        switch_protect = getIntent().getStringExtra("switch_protect");
        initViews();
    }

    private void initViews() {
        mSecuritySwitch = (SwitchButton) findViewById(R.id.jp_security_switch);
        loadingView = findViewById(R.id.loading);
        llswitch = (LinearLayout) findViewById(R.id.jp_switch_ll);
        // 是否设置保护帐号
        if ("1".equals(switch_protect)) {
            mSecuritySwitch.setChecked(false);
        } else {
            mSecuritySwitch.setChecked(true);
        }
        /**
         * 切换，保护帐号开关
         */
        llswitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap does not toggle the switch itself; its current state picks the action,
                // and only a successful reply changes it. Checked with mobile_auth "1" sends type
                // "1" at once, checked without it opens the binding prompt, and unchecked asks for
                // confirmation before sending type "0".
                if (mSecuritySwitch.isChecked()) {
                    if ("1".equals(mobile_auth)) {
                        // 已绑定手机，去开启设置
                        checkMobileIdentity("1");
                    } else {
                        // 未绑定手机，请求手机绑定设置
                        openProtectSwitch();
                    }
                } else {
                    closeProtectSwitch();
                }
            }
        });
    }

    /**
     * 关闭账户保护提示框
     */
    private void closeProtectSwitch() {
        // No dialog is built once the activity is finishing.
        if (!isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            builder.setTitleVisible(false)
                    .setMessage(R.string.close_identity_tip)
                    .setPositiveButton(R.string.confirm_title, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The request starts only after the user confirms; cancel or a touch
                            // outside leaves the switch unchanged.
                            checkMobileIdentity("0");
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            CustomDialog alert = builder.create();
            alert.setCanceledOnTouchOutside(true);
            alert.show();
        }
    }

    /**
     * 开启账户保护提示框
     */
    private void openProtectSwitch() {
        if (!isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            builder.setTitleVisible(false)
                    .setMessage(R.string.security_identity_tip)
                    .setPositiveButton(R.string.instant_identity_tip, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Nothing on this path changes mobile_auth; only updateState sets it
                            // to "1".
                            JPUserRegisterPhoneActivity.startUserRegisterPhoneAct(JPAccountSecurityActivity.this, 10);
                        }
                    }).setNegativeButton(R.string.not_identity_tip, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            CustomDialog alert = builder.create();
            alert.setCanceledOnTouchOutside(true);
            alert.show();
        }
    }

    /**
     * 请求开启或关闭帐号保护
     */
    private void checkMobileIdentity(final String type) {
        // Taps while a request is still pending are ignored, so at most one toggle is in flight.
        if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            loadingView.setVisibility(View.VISIBLE);
            signCallBack = new SignCallBack() {
                @Override
                public void handleResponse(String code, MapBean response) {
                    // Hidden before any other check, so the loading view is cleared whatever the
                    // reply.
                    loadingView.setVisibility(View.GONE);
                    // When handle returns true, the reply is left to it. Otherwise code 1000 flips
                    // the switch, and any other code shows the server message as a short toast.
                    if (!handle(code, response)) {
                        String msg = response.getMsg();
                        if ("1000".equals(code)) {
                            isRequested = true;
                            if ("1".equals(type)) {
                                mSecuritySwitch.setChecked(false);
                            } else {
                                mSecuritySwitch.setChecked(true);
                            }
                        } else {
                            JPUtils.getInstance().showShort(msg, mContext);
                        }
                    }
                }
            };
            task = UserManager.getInstance().requestOpenLoginCheckData(type, signCallBack);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginRefreshManager.getInstance().unRegister(this);
        // task is still null if no toggle was ever requested, hence the check.
        if (task != null) {
            task.cancelTask(true);
            task = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving the screen posts user_change only after a toggle succeeded or protect_change
        // arrived.
        if (isRequested)
            LoginRefreshManager.getInstance().post("user_change", "user_change");
        super.onBackPressed();
    }

    /**
     * Marks the phone as bound and the state as changed, so the next checked tap goes straight to
     * the request and the back press posts user_change.
     */
    @Subscriber(tag = "protect_change")
    public void updateState(String value) {
        isRequested = true;
        mobile_auth = "1";
    }
}
