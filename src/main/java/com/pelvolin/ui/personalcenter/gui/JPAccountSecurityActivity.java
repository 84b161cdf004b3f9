/*
 * Standalone screen holding only the security-verification switch, seeded from two intent extras
 * rather than from a request. startAccountSecurityAct puts the phone-verification and switch
 * states into the Intent, and onCreate reads them back before initViews sets the switch. A tap on
 * the switch row either sends the toggle request directly or first shows a dialog, and the switch
 * flips only on a "1000" reply. The activity registers with ActivityRegistry in onCreate, then
 * unregisters and cancels any pending request in onDestroy.
 */
package com.pelvolin.ui.personalcenter.gui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.base.ib.ActivityRegistry;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;
import com.base.ib.callback.ResponseCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.utils.ToastUtils;
import com.base.ib.view.SwitchButton;
import com.pelvolin.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.ui.personalcenter.manager.UserManager;
import com.pelvolin.ui.register.manager.UserVerifyPhoneManager;

import org.simple.eventbus.Subscriber;

public class JPAccountSecurityActivity extends SwipeBackActivity {

    private SwitchButton mSecuritySwitch; //安全验证开关
    private Context mContext;
    private String mobile_auth; //手机认证状态  0未认证  1已认证
    private String switch_protect; //开关打开状态  0 开  1 关
    private View loadingView;
    /**
     * A new toggle request starts only when this is null or FINISHED; onDestroy cancels it and
     * resets it to null.
     */
    private MyAsyncTask<Void, Void, MapBean> task;
    private ResponseCallback signCallBack;

    /**
     * type becomes the "mobile_auth" extra and jp_account_open the "switch_protect" extra. A
     * missing extra reads back as null, which leaves the switch checked.
     */
    public static void startAccountSecurityAct(Activity mContext, String type, String jp_account_open) {
        Intent intent = new Intent(mContext, JPAccountSecurityActivity.class);
        intent.putExtra("mobile_auth", type);
        intent.putExtra("switch_protect", jp_account_open);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_account_security);
        getTitleBar().setTitleText(R.string.account_security);
        // Paired with the unregister call in onDestroy.
        ActivityRegistry.getInstance().register(this);
        mContext = this;

        // Both flags must be read before initViews, which sets the switch from switch_protect and
        // whose click listener reads mobile_auth.
        mobile_auth = getIntent().getStringExtra("mobile_auth");
        switch_protect = getIntent().getStringExtra("switch_protect");
        initViews();
    }

    private void initViews() {

        mSecuritySwitch = (SwitchButton) findViewById(R.id.jp_security_switch);
        loadingView = findViewById(R.id.loading);

        LinearLayout jp_switch_ll = (LinearLayout) findViewById(R.id.jp_switch_ll);
        // "1" means off; any other value, null included, shows the switch on.
        if ("1".equals(switch_protect)) {
            mSecuritySwitch.setChecked(false);
        } else {
            mSecuritySwitch.setChecked(true);
        }

        // The whole row takes the tap, and the switch itself only changes in the response
        // callback.
        jp_switch_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked and verified sends "1" at once. Checked and unverified asks to verify
                // the phone first. Unchecked asks for confirmation before sending "0".
                if (mSecuritySwitch.isChecked()) {
                    if ("1".equals(mobile_auth)) {
                        checkMobileIdentity("1");
                    } else {
                        openProtectSwitch();
                    }
                } else {
                    closeProtectSwitch();
                }
            }
        });
    }

    /**
     * 打开关闭安全验证弹层
     */
    private void closeProtectSwitch() {
        if (!isFinishing()) {
            CustomDialog.AlertDialogBuilder builder = new CustomDialog.AlertDialogBuilder(mContext);
            builder.setCancelable(false)
                    .setMessage(R.string.close_identity_tip)
                    .setPositiveButton(R.string.confirm_title, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Only this button sends the request; cancelling leaves the switch as
                            // it was.
                            checkMobileIdentity("0");
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() { // 取消
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            CustomDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * 打开开启安全验证弹层
     */
    private void openProtectSwitch() {
        if (!isFinishing()) {
            CustomDialog.AlertDialogBuilder builder = new CustomDialog.AlertDialogBuilder(mContext);
            builder.setCancelable(false)
                    .setMessage(R.string.security_identity_tip)
                    .setPositiveButton(R.string.instant_identity_tip, new DialogInterface.OnClickListener() {//去认证，进入手机认证流程
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Mode 10 opens phone registration; no toggle request is sent from
                            // this dialog.
                            dialog.dismiss();
                            //工具类参数（指定进入的状态,10）
                            UserVerifyPhoneManager.getInstance().startUserRegisterPhoneAct(10);
                        }
                    })
                    .setNegativeButton(R.string.not_identity_tip, new DialogInterface.OnClickListener() { // 取消
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            CustomDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * 安全验证开关接口
     */
    private void checkMobileIdentity(final String state) {
        // Taps made while a request is pending are ignored, and the loading view is shown only
        // when a request actually starts.
        if (task == null || MyAsyncTask.Status.FINISHED.equals(task.getStatus())) {
            loadingView.setVisibility(View.VISIBLE);
            signCallBack = new ResponseCallback() {
                @Override
                public void handleResponse(String data, MapBean response) {
                    loadingView.setVisibility(View.GONE);
                    if (!handle()) {
                        String msg = response.getMsg();
                        if ("1000".equals(data)) {
                            // Success turns the switch off for "1" and on for "0". Any other reply
                            // leaves it unchanged and shows the server message.
                            if ("1".equals(state)) {
                                mSecuritySwitch.setChecked(false);
                            } else {
                                mSecuritySwitch.setChecked(true);
                            }
                        } else {
                            ToastUtils.showToast(msg);
                        }
                    }
                }
            };
            // The second argument is always "1", the same value the account info screen sends.
            task = UserManager.getInstance().requestOpenLoginCheckData(state, "1", signCallBack);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityRegistry.getInstance().unregister(this);
        // Cancels any pending toggle request and drops the reference as the activity goes away.
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 接收手机认证完成消息
     */
    @Subscriber(tag = "protect_change")
    public void updateState(String msg) {
        // The payload is ignored. The verified flag is set locally, since this screen otherwise
        // keeps the value from its Intent and never reloads it.
        mobile_auth = "1";
    }

}
