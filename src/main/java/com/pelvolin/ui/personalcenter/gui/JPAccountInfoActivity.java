/*
 * Shows the login-and-security screen and keeps its rows in step with the server's user record.
 * Each onResume sends a user-info request. A "1000" reply goes to initData, which copies the
 * string flags into fields and sets each row's visibility, texts and the switch from them. onClick
 * then routes each tap by those same flags to phone or code verification, password screens or a
 * confirm dialog. Until the first successful reply the flags are null, so every "1".equals test
 * fails. The security switch changes only when checkMobileIdentity gets a "1000" reply, and the
 * "protect_change" event marks the phone as verified.
 */
package com.pelvolin.ui.personalcenter.gui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.ui.Controller;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;
import com.base.ib.callback.ResponseCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.PageStatistics;
import com.base.ib.utils.NetworkUtils;
import com.base.ib.utils.CommonUtils;
import com.base.ib.utils.PageStatManager;
import com.base.ib.utils.ToastUtils;
import com.pelvolin.view.ContentLayout;
import com.base.ib.view.SwitchButton;
import com.pelvolin.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.fixaccount.gui.JPModifyPasswordActivity;
import com.pelvolin.manager.LoginManager;
import com.pelvolin.ui.moneybag.gui.ModifyRetrievePasswordActivity;
import com.pelvolin.ui.personalcenter.bean.UserInfoBean;
import com.pelvolin.ui.personalcenter.manager.UserManager;
import com.pelvolin.ui.register.manager.UserVerifyCodeManager;
import com.pelvolin.ui.register.manager.UserVerifyPhoneManager;

import org.simple.eventbus.Subscriber;

import rx.functions.Action1;

/**
 * 登录与安全界面
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class JPAccountInfoActivity extends SwipeBackActivity {

    private RelativeLayout rlPassword;//重置密码布局
    private RelativeLayout rlPayPassword;//修改支付密码布局
    private TextView phoneText; //手机号文本
    private TextView mAuthenticationStatus; //认证状态文本
    private RelativeLayout phoneApprove; //更换手机
    private TextView modifyPassword; //修改登录密码
    private ImageView phoneArrow; //手机更换箭头

    private ContentLayout mContentLayout;//内容加载布局
    private SwitchButton mSecuritySwitch; //安全验证开关
    private Context mContext;
    private String mobile; //手机号
    private String mobile_auth; //手机认证状态  0未认证  1已认证
    private String switch_protect; //开关打开状态  0 开  1 关
    private String remobile_set; //换绑手机状态 0 不可申请 1可申请
    private String real_jump_url; //实名认证链接

    private String is_pay_pass; //是支持支付密码   0 不支持、1 修改，2 设置
    private String paytype; //支付密码操作类型
    private String paysign; //修改支付密码sign
    private String isQuickPwd;//是否已设置登录密码
    private String info_complete;// 是否完善了个人信息
    private TextView jp_userinfo_password_title;//支付密码
    private TextView passwordStatus;//修改支付密码时不显示

    /**
     * At most one request of each kind runs at a time: a new one starts only when its task field
     * is null or its status is FINISHED.
     */
    private MyAsyncTask<Void, Void, MapBean> securityTask, userTask;
    /**
     * Each call to getUserConnect or checkMobileIdentity replaces its callback here before handing
     * it to UserManager.
     */
    private ResponseCallback securityCallback, userCallback;

    /**
     * Sent with every page event recorded in onPageStart and onPageEnd.
     */
    private String page_name = "page_account_security";

    /**
     * The Intent carries no extras; all shown data comes from the request made in onResume.
     */
    public static void startAccountInfoAct(Context mContext) {
        Intent intent = new Intent(mContext, JPAccountInfoActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_accountinfo);
        // Used as the Context for every CustomDialog builder below.
        mContext = this;
        init();
    }

    /**
     * Binds the views and sends each clickable row to this activity's onClick, which tells them
     * apart by view id; no server data is shown until initData runs.
     */
    private void init() {
        // 标题栏
        JPBaseTitle title = (JPBaseTitle) findViewById(R.id.title);
        title.showCenterText(R.string.accountsafe_text);
        //账户授信情况
        RelativeLayout jp_accountinfo_credential_info = (RelativeLayout) findViewById(R.id.jp_accountinfo_credential_info);
        rlPassword = (RelativeLayout) findViewById(R.id.jp_accountinfo_pwd);
        rlPayPassword = (RelativeLayout) findViewById(R.id.jp_accountinfo_pay_password);
        jp_userinfo_password_title = (TextView) findViewById(R.id.jp_accountinfo_password_title);
        passwordStatus = (TextView) findViewById(R.id.jp_accountinfo_password_status);
        phoneApprove = (RelativeLayout) findViewById(R.id.jp_accountinfo_phone_approve);
        phoneText = (TextView) findViewById(R.id.jp_accountinfo_phoneNum);
        modifyPassword = (TextView) findViewById(R.id.modify_password);
        phoneArrow = (ImageView) findViewById(R.id.phone_arrow);
        mAuthenticationStatus = (TextView) findViewById(R.id.jp_accountinfo_authentication_status);

        LinearLayout jp_security_switchLy = (LinearLayout) findViewById(R.id.jp_security_switchLy);
        mSecuritySwitch = (SwitchButton) findViewById(R.id.jp_security_switch);
        mContentLayout = (ContentLayout) findViewById(R.id.contentlayout);
        // The phone row stays enabled whether or not the phone is verified, so taps always reach
        // goToBindMobile.
        phoneApprove.setEnabled(true);
        rlPassword.setOnClickListener(this);
        rlPayPassword.setOnClickListener(this);
        phoneApprove.setOnClickListener(this);
        jp_security_switchLy.setOnClickListener(this);
        jp_accountinfo_credential_info.setOnClickListener(this);
        findViewById(R.id.jp_accountinfo_authentication).setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData(UserInfoBean userInfo) {
        // The parsed number is kept both for display (formatted again below) and as the argument
        // to the verification calls in onClick and goToBindMobile.
        mobile = CommonUtils.parseMobile(userInfo.getMobile());
        mobile_auth = userInfo.getMobile_auth();
        switch_protect = userInfo.getSwitch_protect();
        is_pay_pass = userInfo.getIs_pay_pass();
        paytype = userInfo.getPaytype();
        paysign = userInfo.getPaysign();
        isQuickPwd = userInfo.getQuick_pass_set();
        info_complete = userInfo.getInfo_complete();
        remobile_set = userInfo.getRemobile_set();
        real_jump_url = userInfo.getReal_jump_url();


        // The row is shown for any value other than "0", null or empty; for those three its
        // visibility is left as the layout sets it. For example, "2" shows the set-password title
        // with a status text, while "1" shows the modify title and hides the status.
        if (!"0".equals(is_pay_pass)&&!TextUtils.isEmpty(is_pay_pass)) {
            rlPayPassword.setVisibility(View.VISIBLE);
            if ("2".equals(is_pay_pass)) {//是否设置修改支付密码
                jp_userinfo_password_title.setText(R.string.pay_password);//支付密码
                passwordStatus.setText(R.string.pay_password_state);//支付密码现状
            } else if ("1".equals(is_pay_pass)) {
                jp_userinfo_password_title.setText(R.string.modify_retrieve_pay_password);//修改支付密码
                passwordStatus.setVisibility(View.GONE);
            }
        }

        // A verified phone shows the formatted number in the normal text color. Otherwise a points
        // hint appears in another color and the arrow is made visible.
        if ("1".equals(mobile_auth)) {
            phoneText.setTextColor(getResources().getColor(R.color.login_text_color));
            phoneText.setText(CommonUtils.formatMobile(mobile));
        } else {
            phoneText.setTextColor(getResources().getColor(R.color.user_login_end));
            phoneText.setText("+30积分");
            phoneApprove.setEnabled(true);
            phoneArrow.setVisibility(View.VISIBLE);
        }
        // switch_protect "1" means the switch is off; any other value, including null, turns it
        // on.
        if ("1".equals(switch_protect)) {
            mSecuritySwitch.setChecked(false);
        } else {
            mSecuritySwitch.setChecked(true);
        }

        // Null or empty leaves the row as laid out; "0" labels it as setting a login password, "1"
        // as changing one.
        if (!TextUtils.isEmpty(isQuickPwd)) {
            rlPassword.setVisibility(View.VISIBLE);
            if ("0".equals(isQuickPwd)) {
                modifyPassword.setText("设置登录密码");
            } else if ("1".equals(isQuickPwd)) {
                modifyPassword.setText("修改登录密码");
            }
        }

        mAuthenticationStatus.setText(userInfo.getReal_name_msg());
    }

    @Override
    protected void onResume() {
        // Calling super first lets the base activity finish resuming before the request is issued.
        super.onResume();
        // Reloads on every resume, so the rows reflect changes made in the verification and
        // password screens this activity opens.
        getUserConnect();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageStatManager.getInstance().recordPageEvent(true, page_name, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageStatManager.getInstance().recordPageEvent(true, page_name, "");
        PageStatistics.recordPageTime(starttime, endtime);
        PageStatManager.getInstance().recordPageEvent(false, page_name, "");
    }

    /**
     * Dispatches by view id. Each branch reads flags that initData fills, so taps before the first
     * reply see null flags and mostly fall into the unverified branches.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jp_accountinfo_pwd:// 重置密码
                // The click statistic is recorded only while no login password is set.
                if ("0".equals(isQuickPwd)) {
                    PageStatistics.onClickEventWithParam("click_enter_passward", "");
                }
                if ("1".equals(mobile_auth)) {
                    // Verified phone: after the code check (type 11) emits, the password screen
                    // opens with first argument 1. The second argument is 2 when isQuickPwd is "0"
                    // and 1 otherwise.
                    UserVerifyCodeManager.getInstance().verifyCode(mobile, 11).subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            JPModifyPasswordActivity.startModifyPasswordAct(JPAccountInfoActivity.this, 1, "0".equals(isQuickPwd) ? 2 : 1);
                        }
                    });
                } else {
                    // Unverified phone: a dialog offers phone verification before any password
                    // screen.
                    modifyPasswordDialog();
                }
                break;
            case R.id.jp_accountinfo_pay_password:// 修改支付密码：is_pay_pass 是否设置修改支付密码   0 不弹层，1 修改，2 设置
                // "2" means no pay password yet. A verified phone goes to the type-20 code check
                // with paytype and paysign. An unverified one is asked to verify first.
                if ("2".equals(is_pay_pass)) {//设置支付密码
                    if ("1".equals(mobile_auth)) {//手机已认证，
                        UserVerifyCodeManager.getInstance().verifyCodeType20(this, mobile, paytype, paysign, false);
                    } else {
                        modifyPayPasswordDialog();//手机未认证
                    }
                    //重置支付密码
                } else if ("1".equals(is_pay_pass)) {
                    // "1" means a pay password exists. A verified phone opens the modify screen
                    // with the stored number. An unverified one first runs phone verification type
                    // 21 and passes the number it emits instead of mobile.
                    if ("1".equals(mobile_auth)) {
                        ModifyRetrievePasswordActivity.startModifyRetrievePasswordAct(this, mobile, paysign, paytype);
                    } else {
                        UserVerifyPhoneManager.getInstance().verifyPhone(21, paytype, paysign).subscribe(new Action1<String>() {
                            @Override
                            public void call(String s) {
                                ModifyRetrievePasswordActivity.startModifyRetrievePasswordAct(JPAccountInfoActivity.this, s, paysign, paytype);
                            }
                        });
                    }
                }
                break;
            case R.id.jp_accountinfo_phone_approve:// 更换手机
                PageStatistics.onClickEventWithParam("click_information_phone", "");
                goToBindMobile();
                break;

            case R.id.jp_accountinfo_credential_info://账户授信
                // Launched by a class-name string, so renaming that class is not caught at compile
                // time.
                Controller.startActivityByClassName("com.pelvolin.ui.personalcenter.gui.CredentialListActivity");
                break;

            case R.id.jp_accountinfo_authentication:// 实名认证
                PageStatistics.onClickEvent("click_realname_recognition");
                // real_jump_url is only filled by initData; before the first reply it is null.
                Controller.startActivityByUrl(real_jump_url);
                break;
            case R.id.jp_security_switchLy:
                // Nothing happens while logged out. The switch is never flipped here: checked and
                // verified sends "1" at once, checked and unverified asks to verify first,
                // unchecked asks for confirmation before sending "0".
                if (LoginManager.getInstance().isLogin()) {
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
                break;
        }
    }

    /**
     * 请求个人中心数据
     */
    private void getUserConnect() {
        // While an earlier request is still pending the call does nothing, so repeated resumes
        // send one request.
        if (userTask == null || MyAsyncTask.Status.FINISHED.equals(userTask.getStatus())) {
            if (isFirst) {
                // The loading layer covers only the first load; later refreshes update the rows
                // silently.
                mContentLayout.showLayer(IContentLayout.LAYER_LOADING);
            }
            userCallback = new ResponseCallback() {
                @Override
                public void handleResponse(String state, MapBean response) {
                    mContentLayout.hideLayer(IContentLayout.LAYER_LOADING);
                    isFirst = false;
                    // When the inherited handle() returns true the response is not processed
                    // further.
                    if (!handle()) {
                        String msg = response.getMsg();
                        // "1000" is success and the "data" entry is cast to UserInfoBean. "3004"
                        // is dropped without a toast, and any other state shows the server
                        // message.
                        if ("1000".equals(state)) {
                            UserInfoBean userInfo = (UserInfoBean) response.getOfType("data");
                            initData(userInfo);
                        } else if (!"3004".equals(state)) {
                            ToastUtils.showToast(msg);
                        }
                    }
                }
            };
            userTask = UserManager.getInstance().requestUserInfoData(userCallback);
        }
    }


    /**
     * Cleared by the first reply whatever its state, so even a failed first load stops the loading
     * layer on later resumes.
     */
    private boolean isFirst = true; //首次操作

    /**
     * Shown only while logged in and not finishing. Confirming runs phone verification type 8,
     * then opens the password screen with first argument 0, where the verified path in onClick
     * passes 1.
     */
    private void modifyPasswordDialog() {
        if (LoginManager.getInstance().isLogin() && !isFinishing()) {
            CustomDialog.AlertDialogBuilder builder = new CustomDialog.AlertDialogBuilder(mContext);
            builder.setTitle(R.string.notice_title_notice)
                    .setMessage(R.string.password_modify_tip)
                    .setPositiveButton(R.string.instant_identity_tip, new DialogInterface.OnClickListener() {//去认证，进入手机认证流程
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            UserVerifyPhoneManager.getInstance().verifyPhone(8).subscribe(new Action1<String>() {
                                @Override
                                public void call(String s) {
                                    JPModifyPasswordActivity.startModifyPasswordAct(JPAccountInfoActivity.this, 0, "0".equals(isQuickPwd) ? 2 : 1);
                                }
                            });
                        }
                    })
                    .setNegativeButton(R.string.not_modify_tip, new DialogInterface.OnClickListener() { // 取消
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            CustomDialog dialog = builder.create();
            // A tap outside the dialog closes it without starting verification.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * Confirming starts the type-20 phone verification with paytype and paysign, the same values
     * the verified path passes to the code check.
     */
    private void modifyPayPasswordDialog() {
        if (LoginManager.getInstance().isLogin() && !isFinishing()) {
            CustomDialog.AlertDialogBuilder builder = new CustomDialog.AlertDialogBuilder(mContext);
            builder.setTitle(R.string.notice_title_notice)
                    .setMessage(R.string.pay_password_dialog_phone_message)
                    .setPositiveButton(R.string.pay_password_dialog_phone_sure, new DialogInterface.OnClickListener() {//去认证，进入手机认证流程
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            UserVerifyPhoneManager.getInstance().verifyPhoneType20(JPAccountInfoActivity.this, paytype, paysign, false);
                        }
                    })
                    .setNegativeButton(R.string.pay_password_dialog_phone_cancle, new DialogInterface.OnClickListener() { // 取消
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
     * A verified phone needs both the rebind switch from NetworkUtils and remobile_set to be "1".
     * Only then does a code check (type 8) lead to the register-phone screen in mode 7 with the
     * current number. Either flag off shows a toast instead. An unverified phone goes straight to
     * mode 2.
     */
    private void goToBindMobile() {
        if ("1".equals(mobile_auth)) { // 已完成手机认证
            if ("1".equals(NetworkUtils.getInstance(mContext).getRebindSwitch())) {

                if ("1".equals(remobile_set)) { //是否可以更换手机，1可以,0不可以
                    UserVerifyCodeManager.getInstance().verifyCode(mobile, 8).subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            UserVerifyPhoneManager.getInstance().startUserRegisterPhoneAct(7, mobile);
                        }
                    });
                } else {
                    ToastUtils.showToast("每月仅限修改 1 次");
                }
            } else {
                ToastUtils.showToast("当前不支持更换绑定手机");
            }
        } else {    // 未完成手机认证
            UserVerifyPhoneManager.getInstance().startUserRegisterPhoneAct(2, 0);
        }
    }

    /**
     * 打开开启安全验证弹层
     */
    private void openProtectSwitch() {
        // Reached when the switch is on but the phone is unverified. Confirming opens phone
        // registration in mode 10, and no toggle request is sent.
        if (!isFinishing()) {
            CustomDialog.AlertDialogBuilder builder = new CustomDialog.AlertDialogBuilder(mContext);
            builder.setCancelable(false)
                    .setMessage(R.string.security_identity_tip)
                    .setPositiveButton(R.string.instant_identity_tip, new DialogInterface.OnClickListener() {//去认证，进入手机认证流程
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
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
     * 打开关闭安全验证弹层
     */
    private void closeProtectSwitch() {
        // Reached when the switch is off; only the positive button sends the "0" toggle request.
        if (!isFinishing()) {
            CustomDialog.AlertDialogBuilder builder = new CustomDialog.AlertDialogBuilder(mContext);
            builder.setCancelable(false)
                    .setMessage(R.string.close_identity_tip)
                    .setPositiveButton(R.string.confirm_title, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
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
     * 安全验证开关接口
     */
    private void checkMobileIdentity(final String state) {
        // Taps made while a toggle request is pending are ignored. Unlike the user-info request,
        // this shows the loading layer every time.
        if (securityTask == null || MyAsyncTask.Status.FINISHED.equals(securityTask.getStatus())) {
            mContentLayout.showLayer(IContentLayout.LAYER_LOADING);
            securityCallback = new ResponseCallback() {
                @Override
                public void handleResponse(String data, MapBean response) {
                    mContentLayout.hideLayer(IContentLayout.LAYER_LOADING);
                    if (!handle()) {
                        String msg = response.getMsg();
                        if ("1000".equals(data)) {
                            // Success flips the switch: "1" turns it off and "0" turns it on,
                            // matching the switch_protect meaning used in initData. A failure
                            // leaves the switch unchanged and shows the message.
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
            // The second argument is always "1" in this activity.
            securityTask = UserManager.getInstance().requestOpenLoginCheckData(state, "1", securityCallback);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * eventbus消息：手机已认证
     */
    @Subscriber(tag = "protect_change")
    public void updateState(String msg) {
        // The event payload is ignored. Marking the phone verified here sends later taps down the
        // verified branches until the next user-info reply overwrites the flag.
        mobile_auth = "1";
    }

}
