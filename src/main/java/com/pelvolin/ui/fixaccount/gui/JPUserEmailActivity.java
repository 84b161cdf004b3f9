/*
 * Shows the address a recovery mail will go to and, when launched with a funtionType, sends that
 * mail through UserValidateManager.requestPasswordSendeMail. Without that extra (read as -1), the
 * same button only goes back, and onBackPressed then posts "forget_password" through
 * ActivityRegistry and opens JPUserLoginActivity with the email. A "2110" answer shows an
 * ImageDialog with an image from the response. The dialog's commit resends the request with the
 * typed code and the verifyid stored from that answer, so verifyid and validatecode are shared
 * between the callback and the dialog. On "1000" it opens JPUserValidateResultAct and finishes.
 * Any posted UserBean event also closes it.
 */
package com.pelvolin.ui.fixaccount.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.ib.ActivityRegistry;
import com.pelvolin.bean.MapBean;
import com.base.ib.callback.HttpResponseCallback;
import com.pelvolin.bean.UserBean;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.ui.fragment.TitleBar;
import com.base.ib.statist.PageStatistics;
import com.base.ib.utils.PageStatManager;
import com.base.ib.utils.ToastUtils;
import com.base.ib.utils.CommonUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.fixaccount.manager.UserValidateManager;
import com.pelvolin.ui.login.gui.JPUserLoginActivity;
import com.pelvolin.ui.login.ImageDialog;

import org.simple.eventbus.Subscriber;

public class JPUserEmailActivity extends SwipeBackActivity implements TitleBar.TitleBarClickListener {

    private TextView tvEmail, backLogin, tvUnLock;
    private View vSet;

    /**
     * sign, uid and params are read or built only when funtionType is given; in the plain mode
     * they stay null.
     */
    private String email, params, sign, uid;
    private int funtionType;  //1:账号解锁 2:找回密码
    private String page_name = "page_find_passwords_email_confirm";
    private ImageDialog imageDialog;
    /**
     * Both start empty. verifyid is taken from each "2110" answer, and closing the dialog resets
     * both to empty.
     */
    private String verifyid = "", validatecode = "";
    private int type;//1:找回密码 2:账号解锁


    /**
     * The extra key "funtionType" is spelled exactly as onCreate reads it back.
     */
    public static void startUserEmailAct(Activity mActivity, String email, int funtionType, String sign, String uid) {
        Intent intent = new Intent(mActivity, JPUserEmailActivity.class);
        intent.putExtra("email", email);
        intent.putExtra("funtionType", funtionType);
        intent.putExtra("sign", sign);
        intent.putExtra("uid", uid);
        mActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_email_confirm);
        // Registered here and unregistered in onDestroy, so the registry holds this activity only
        // while it exists.
        ActivityRegistry.getInstance().register(this);
        getTitleBar().setTitle(R.string.find_pass);
        email = getIntent().getStringExtra("email");
        // -1 marks a launch without this extra and selects the plain mode in initView, onClick and
        // onBackPressed.
        funtionType = getIntent().getIntExtra("funtionType", -1);
        initView();
    }

    private void initView() {
        tvEmail = (TextView) findViewById(R.id.email_account_tv);
        backLogin = (TextView) findViewById(R.id.email_back_login);
        tvUnLock = (TextView) findViewById(R.id.tv_un_lock);
        vSet = findViewById(R.id.v_set);
        backLogin.setOnClickListener(this);
        tvEmail.setText(email);
        if (funtionType != -1) {
            page_name = "page_verification_sendemail";

            // funtionType 2 gives type 1 and funtionType 1 gives type 2. Any other value except -1
            // leaves type 0 and keeps the plain email text, but still switches the screen to send
            // mode.
            if (2 == funtionType) {
                getTitleBar().setTitle(R.string.find_pass);
                tvEmail.setText("向" + email + "发送找回密码邮件");
                type = 1;
            } else if (1 == funtionType) {
                getTitleBar().setTitle(R.string.account_unlock);
                tvEmail.setText("向" + email + "发送账号解锁邮件");
                type = 2;
            }
            vSet.setVisibility(View.VISIBLE);
            sign = getIntent().getStringExtra("sign");
            uid = getIntent().getStringExtra("uid");
            tvUnLock.setVisibility(View.GONE);
            tvEmail.setTextColor(getResources().getColor(R.color.common_grey_33));
            backLogin.setText("发送");
            // Example: uid "7" and funtionType 1 give buildParams("uid", "7", "validate", "1").
            params = CommonUtils.buildParams("uid", uid, "validate", String.valueOf(funtionType));


        }
    }


    @Override
    public void onClick(View v) {
        // The base class sees every click first; only the send/back button is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.email_back_login:

                if (funtionType != -1) {
                    // The first send carries an empty code and verifyid. Later sends come from the
                    // dialog's commit.
                    requestPasswordSendeMail(email, validatecode, verifyid, type);
                } else
                    onBackPressed();
                break;


        }
    }

    @Override
    public void disposeTitleBarBtn(int buttonID) {

        switch (buttonID) {
            case R.id.jp_title_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }


    /**
     * Called for posted UserBean events and closes this screen whatever the bean holds.
     */
    @Subscriber
    public void updateLoginUI(UserBean userBean) {
        this.finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 页面开始执行
     */
    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageStatManager.getInstance().recordPage(true, page_name, params);
    }

    /**
     * 页面结束执行
     */
    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageStatManager.getInstance().recordPage(true, page_name, params);
        PageStatistics.recordTime(starttime, endtime);
        PageStatManager.getInstance().recordPage(false, page_name, params);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityRegistry.getInstance().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // The activity is finished first. Only the plain mode then posts the registry event and
        // opens the login screen with this email.
        super.onBackPressed();
        if (funtionType == -1) {
            ActivityRegistry.getInstance().post("forget_password", "forget_password");
            JPUserLoginActivity.startUserLoginActivity(JPUserEmailActivity.this, email, "星橙账号登录");
        }

    }

    private HttpResponseCallback forgetPwdCallback;

    //邮件发送
    private void requestPasswordSendeMail(String email, String code, String verifyid, int type) {

        // Every call replaces the stored callback, and the same callback handles both the first
        // send and the sends made from the dialog.
        forgetPwdCallback = new HttpResponseCallback() {
            @Override
            public void handleResponse(String resultCode, MapBean mapBean) {
                if ("1000".equals(resultCode)) {

                    if (imageDialog != null)
                        imageDialog.dismiss();

                    // Passes this screen's email, not the method parameter, along with the
                    // response message and uid.
                    JPUserValidateResultAct.startUserValidateResultAct(JPUserEmailActivity.this, funtionType, JPUserEmailActivity.this.email, mapBean.getMsg(), uid);
                    finish();
                } else if ("2110".equals(resultCode)) {

                    String imgUrl = mapBean.getString("imgurl");
                    showDialog(imgUrl);

                    // A non-empty stored verifyid means a code was already submitted for an
                    // earlier image, so the server message is shown. On the first "2110" the field
                    // is still empty and no toast appears.
                    if (!TextUtils.isEmpty(JPUserEmailActivity.this.verifyid)) {
                        ToastUtils.showText(mapBean.getMsg());
                    }
                    // Stored after that check so the next commit sends the verifyid belonging to
                    // the image just shown.
                    JPUserEmailActivity.this.verifyid = mapBean.getString("verifyid");
                } else {

                    if (imageDialog != null)
                        imageDialog.dismiss();

                    showMsg();
                }
            }
        };
        UserValidateManager.requestPasswordSendeMail(email, code, verifyid, type, forgetPwdCallback);
    }


    /**
     * Only one dialog is ever created: later calls refresh its image and show it again, so the
     * listener is attached just once.
     */
    private void showDialog(String imgUrl) {

        if (imageDialog != null) {
            imageDialog.freshImg(imgUrl);
            imageDialog.show();
        } else {
            // mContext is not declared in this class; it is inherited along with starttime and
            // endtime.
            imageDialog = new ImageDialog(mContext, R.style.MyDialog, imgUrl);
            imageDialog.show();
            imageDialog.setClicklistener(new ImageDialog.ImageCodeListener() {
                @Override
                public void close(ProgressBar progressBar) {
                    imageDialog.dismiss();
                    // Clearing both values makes the next send from the button start over without
                    // a code.
                    verifyid = "";
                    validatecode = "";
                }

                @Override
                public void clear(ProgressBar progressBar) {
                }

                @Override
                public void commit(String vcode, ProgressBar progressBar) {
                    validatecode = vcode;
                    // The dialog stays open here and is dismissed only when an answer other than
                    // "2110" arrives.
                    requestPasswordSendeMail(email, validatecode, verifyid, type);
                }


            });
        }
    }
}
