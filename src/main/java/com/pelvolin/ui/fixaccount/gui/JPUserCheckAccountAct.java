/*
 * Asks the user whether they can still use the phone number or email on record, for account unlock
 * or password recovery, and sends them to the next verification screen based on the answer. The
 * static starter packs the function type, validate type, contact details, sign and uid into the
 * intent. onCreate wires the buttons, then initData reads those extras and sets the title, the
 * request type, the page name and the question text. onClick branches on validateType: a phone
 * "yes" requests a verification code, a phone "no" asks the server about device mode in
 * checkDeviceMode, and email answers open the email or customer service screens. Most paths finish
 * this screen after starting the next one.
 */
package com.pelvolin.ui.fixaccount.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;
import com.base.ib.callback.HttpResponseCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.PageStatistics;
import com.base.ib.utils.CommonUtils;
import com.base.ib.utils.PageStatManager;
import com.base.ib.utils.ToastUtils;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.fixaccount.manager.UserValidateManager;
import com.pelvolin.ui.register.manager.UserVerifyCodeManager;

import rx.functions.Action1;

/**
 * The activity itself is the click listener for both buttons, and onClick tells them apart by view
 * id.
 */
public class JPUserCheckAccountAct extends SwipeBackActivity {

    private ContentLayout contentLayout;
    private TextView mTipsText;
    private TextView mCancelBtn;
    private TextView mConfirmBtn;

    private String email;
    private String mobile;
    private String page_name;
    /**
     * Only 1 and 2 have behavior. With any other value the tip stays hidden, cancel does nothing,
     * and confirm only calls finish().
     */
    private int validateType;
    private int functionType;
    /**
     * Derived from functionType in initData: 1 gives 2 and 2 gives 3. Any other value leaves it at
     * 0. It is sent as the first argument to UserValidateManager.getDevMode.
     */
    private int type;
    private String sign;
    private String uid;
    /**
     * Set once at the end of initData and reused by every page statistics call in onPageStart and
     * onPageEnd.
     */
    private String params;

    /**
     * Held so checkDeviceMode can check MyAsyncTask.isFinish and skip a second request while one
     * is still in flight.
     */
    private MyAsyncTask<Void, Void, MapBean> mCheckDeviceModeTask;
    private HttpResponseCallback mCheckDeviceModeCallback;

    /**
     * @param sign 跳转到 客服界面和不同模式验证界面 的 密钥必须要传 下个界面要用
     */
    public static void startUserCheckAccountActSign(Activity act, int functionType, int validateType, String userMobile, String email,String sign , String uid) {
        // The extra keys here must match the keys initData reads. The sign and uid are passed on
        // unchanged to every screen this activity opens.
        Intent intent = new Intent(act, JPUserCheckAccountAct.class);
        intent.putExtra("function_type", functionType);
        intent.putExtra("validate_type", validateType);
        intent.putExtra("mobile",userMobile);
        intent.putExtra("email",email);
        intent.putExtra("sign",sign);
        intent.putExtra("uid",uid);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_user_check_account);
        initViews();
        initData();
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
        // page_name comes from initData and stays null when validateType is neither 1 nor 2.
        PageStatManager.getInstance().recordPageEvent(true, page_name, params);
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageStatManager.getInstance().recordPageEvent(true, page_name, params);
        PageStatistics.recordDuration(starttime,endtime);
        PageStatManager.getInstance().recordPageEvent(false,page_name, params);
    }


    private void initViews() {
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        mTipsText = (TextView) findViewById(R.id.user_confirm_tips);

        mCancelBtn = (TextView) findViewById(R.id.validate_cancelBtn);
        mConfirmBtn = (TextView) findViewById(R.id.validate_confirmBtn);

        mCancelBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);

    }

    private void initData() {
        Intent intent = getIntent();
        validateType = intent.getIntExtra("validate_type", 0);
        functionType = intent.getIntExtra("function_type", 0); //1:账户解锁功能   2：找回密码功能

        // Functions other than 1 and 2 keep the default title and leave type at 0.
        if (functionType == 1) {
            getTitleBar().setTitleText(R.string.account_unlock);
            type=2;
        } else if (functionType == 2) {
            getTitleBar().setTitleText(R.string.findpass_title);
            type=3;
        }

        mobile=intent.getStringExtra("mobile");
        email=intent.getStringExtra("email");
        sign=intent.getStringExtra("sign");
        uid=intent.getStringExtra("uid");

        if (validateType == 1) { //手机号

            page_name="page_verification_message";
            String tips = "你的手机号" + CommonUtils.formatMobile(mobile) + "目前能不能接收短信？";
            mTipsText.setVisibility(View.VISIBLE);
            mTipsText.setText(tips);

            mCancelBtn.setText("不能");
            mConfirmBtn.setText("能接收短信");

        } else if (validateType == 2) { //邮箱

            page_name="page_verification_email";
            String tips = "你是否还能登录邮箱:" + email + "？";
            mTipsText.setVisibility(View.VISIBLE);
            mTipsText.setText(tips);

            mCancelBtn.setText("不能");
            mConfirmBtn.setText("能登录");
        }
        // Built after the branches above, so it reflects functionType and the uid from the intent.
        params= CommonUtils.buildParams("uid",uid,"validate",String.valueOf(functionType));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.validate_cancelBtn:
                if(validateType==1) {
                    // A phone the user cannot receive SMS on is not a dead end. The server's
                    // device-mode answer in checkDeviceMode decides between the goods check, the
                    // email check and customer service.
                    checkDeviceMode();
                } else if(validateType==2){
                    // 2:不能登录(Email) 跳至 客服咨询界面
                    CustomerServiceListAct.startCustomerServiceListAct(this, functionType,uid, sign);
                    finish();
                }
                break;
            case R.id.validate_confirmBtn:
                if (validateType == 1) {
                    if(functionType == 2){ //找回密码
                        // The code request uses this screen's mobile, uid and sign. The subscriber
                        // opens the password screen with the code it receives.
                        UserVerifyCodeManager.getInstance().verifyCodeUid(mobile, 13,  uid,sign, functionType).subscribe(new Action1<String>() { //13:找回密码
                            @Override
                            public void call(final String verifyCode) {
                                JPUserModifyPasswordActivity.startUserModifyPasswordAct(JPUserCheckAccountAct.this, mobile,verifyCode);
                            }
                        });
                    }else{ //账户解锁
                        UserVerifyCodeManager.getInstance().verifyCodeUid(mobile, 14,  uid,sign, functionType).subscribe(new Action1<String>() { //14:短信设备换机验证码
                            @Override
                            public void call(final String verifyCode) {
                                // The verification code delivered to this subscriber is not passed
                                // on. The result screen gets the function type, two empty strings
                                // and the uid.
                                JPUserValidateResultAct.startUserValidateResultAct(JPUserCheckAccountAct.this, functionType, "", "",uid);
                            }
                        });
                    }
                } else if (validateType == 2) {
                    JPUserEmailActivity.startUserEmailAct(this, email, functionType, sign,uid);
                }
                // Runs right after the subscription call for the phone branches, so this screen
                // closes without waiting for the code. The subscribers then use the finished
                // activity as the start context.
                finish();
                break;
        }
    }

    /**
     * 检查换机方式  有权限跳转  无权限转至客服界面
     */
    private void checkDeviceMode() {
        mCheckDeviceModeCallback = new HttpResponseCallback() {
            @Override
            public void handleResponse(String action, MapBean mapBean) {
                // The loading layer shown in checkDeviceMode is hidden first, so it clears for
                // errors as well as success.
                contentLayout.hideLayer(IContentLayout.LAYER_LOADING);
                if (this.handle()) {
                    ToastUtils.showToastRes(R.string.network_error2);
                } else if ("1000".equals(action)) {
                    int is_name = mapBean.getInt("is_name");
                    int is_order = mapBean.getInt("is_order");

                    // Example: with is_name 1 and is_order 1, the goods screen opens. With is_name
                    // 1, is_order 0 and a non-empty email, this same activity reopens with
                    // validateType 2. With that result and an empty email, customer service opens.
                    if (is_name == 1 && is_order == 1) { // 跳转上传购买记录界面
                        JPUserCheckGoodsAct.startUserCheckGoodsActSign(JPUserCheckAccountAct.this, functionType,email,uid, sign);
                    } else {
                        if (!TextUtils.isEmpty(email)) { //跳转至换机验证方式界面
                            // Reopens this class with validateType 2 and the same mobile, email,
                            // sign and uid, so the email question and its button handling apply.
                            JPUserCheckAccountAct.startUserCheckAccountActSign(JPUserCheckAccountAct.this, functionType, 2, mobile,email,sign,uid);
                        } else { //跳转至客服咨询界面
                            CustomerServiceListAct.startCustomerServiceListAct(JPUserCheckAccountAct.this, functionType,uid, sign);
                        }
                    }
                    // Closes after any of the three navigations above. For other action codes the
                    // screen stays, and showMsg reports the problem.
                    finish();
                } else {
                    this.showMsg();
                }
            }
        };
        // Only one device-mode request at a time. Repeated taps while it is running are ignored,
        // and no loading layer is shown for them.
        if (MyAsyncTask.isFinish(mCheckDeviceModeTask)) {
            contentLayout.showLayer(IContentLayout.LAYER_LOADING);
            mCheckDeviceModeTask = UserValidateManager.getDevMode( type,uid, sign,mCheckDeviceModeCallback);
        }
    }
}
