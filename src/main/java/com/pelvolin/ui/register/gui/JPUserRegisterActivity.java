package com.pelvolin.ui.register.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.bean.MapBean;
import com.pelvolin.bean.UserBean;
import com.pelvolin.manager.LoginManager;
import com.pelvolin.manager.LoginRefreshManager;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.ui.personalcenter.manager.UserManager;
import com.pelvolin.util.JPUrl;
import com.pelvolin.util.JPUtils;

import org.simple.eventbus.Subscriber;

/**
 * Registration with a phone number: the code sent to it and a password. A checked invite code
 * arrives as an extra and is shown; registering logs the new user in.
 */
public class JPUserRegisterActivity extends SwipeBackActivity {
    /** referer of the code request and check that register a new number. */
    private static final String REFERER_REGISTER = "5";

    private EditText inputMobile;
    private EditText inputCode;
    private EditText inputPwd;
    private ProgressBar mProgressBar;
    private String regcallbackurl;
    private BaseCallBack codeCallBack;
    private BaseCallBack registerCallBack;

    public static void startUserRegisterAct(Activity act, String inviteCode, boolean anima, String regcallbackurl) {
        Intent intent = new Intent(act, JPUserRegisterActivity.class);
        intent.putExtra("invite_code", inviteCode);
        intent.putExtra("isAnima", anima);
        intent.putExtra("regcallbackurl", regcallbackurl);
        act.startActivity(intent);
    }

    public static void startUserRegisterAct(Activity act, boolean anima, String regcallbackurl) {
        startUserRegisterAct(act, "", anima, regcallbackurl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_user_register);
        LoginRefreshManager.getInstance().register(this);
        regcallbackurl = getIntent().getStringExtra("regcallbackurl");
        inputMobile = (EditText) findViewById(R.id.register_input_mobile);
        inputCode = (EditText) findViewById(R.id.register_input_code);
        inputPwd = (EditText) findViewById(R.id.register_input_pwd);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        TextView invite = (TextView) findViewById(R.id.register_invite_code);
        String inviteCode = getIntent().getStringExtra("invite_code");
        if (!TextUtils.isEmpty(inviteCode)) {
            invite.setText(getString(R.string.register_invite_code, inviteCode));
            invite.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.register_get_code).setOnClickListener(this);
        findViewById(R.id.register_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String mobile = inputMobile.getText().toString().trim();
        switch (v.getId()) {
            case R.id.register_get_code:
                if (TextUtils.isEmpty(mobile)) {
                    JPUtils.getInstance().showShort("请输入手机号", mContext);
                    return;
                }
                sendCode(mobile);
                break;
            case R.id.register_submit:
                String code = inputCode.getText().toString().trim();
                String password = inputPwd.getText().toString();
                if (TextUtils.isEmpty(mobile)) {
                    JPUtils.getInstance().showShort("请输入手机号", mContext);
                } else if (TextUtils.isEmpty(code)) {
                    JPUtils.getInstance().showShort("请输入验证码", mContext);
                } else if (password.length() < 6) {
                    JPUtils.getInstance().showShort("密码至少6位", mContext);
                } else {
                    register(mobile, code, password);
                }
                break;
            default:
                super.onClick(v);
        }
    }

    private void sendCode(String mobile) {
        mProgressBar.setVisibility(View.VISIBLE);
        codeCallBack = new BaseCallBack() {
            @Override
            public void handleResponse(String code, MapBean response) {
                mProgressBar.setVisibility(View.GONE);
                if (handle(code, response)) {
                    JPUtils.getInstance().showShort("你的网络好像不太给力\n请稍后再试", mContext);
                } else {
                    JPUtils.getInstance().showShort(response.getMsg(), mContext);
                }
            }
        };
        UserManager.getInstance().requestRegisterCodeData(JPUrl.Message_Code_Send, mobile, "", "", REFERER_REGISTER, codeCallBack);
    }

    private void register(String mobile, String code, String password) {
        mProgressBar.setVisibility(View.VISIBLE);
        registerCallBack = new BaseCallBack() {
            @Override
            public void handleResponse(String code, MapBean response) {
                mProgressBar.setVisibility(View.GONE);
                if (handle(code, response)) {
                    JPUtils.getInstance().showShort("你的网络好像不太给力\n请稍后再试", mContext);
                } else if (!"1000".equals(code)) {
                    JPUtils.getInstance().showShort(response.getMsg(), mContext);
                }
            }
        };
        LoginManager.getInstance().requestRegisterUserData(mobile, code, password, registerCallBack);
    }

    /**
     * Registered and logged in: the page asked for by the caller opens, then this one closes.
     */
    @Subscriber
    public void updateLoginUI(UserBean user) {
        if (!TextUtils.isEmpty(regcallbackurl)) {
            Controller.openScheme(regcallbackurl);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginRefreshManager.getInstance().unRegister(this);
    }
}
