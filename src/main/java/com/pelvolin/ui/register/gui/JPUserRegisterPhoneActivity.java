package com.pelvolin.ui.register.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.bean.JPValidateCodeBean;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.ui.R;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.ui.personalcenter.manager.UserManager;
import com.pelvolin.util.JPUrl;
import com.pelvolin.util.JPUtils;

/**
 * Asks for a phone number and sends it a code, then opens the code check for the same purpose
 * (type): 1 find the password, 2 bind a phone, 7 rebind it, 10 login protection, 20 to 22 the pay
 * password and the wallet.
 */
public class JPUserRegisterPhoneActivity extends SwipeBackActivity {
    private EditText inputMobile;
    private ProgressBar mProgressBar;
    private BaseCallBack codeCallBack;

    public static Intent getIntent(int type) {
        return new Intent(AppEngine.getApplication(), JPUserRegisterPhoneActivity.class).putExtra("type", type);
    }

    public static void startUserRegisterPhoneAct(Activity act, int type) {
        act.startActivity(new Intent(act, JPUserRegisterPhoneActivity.class).putExtra("type", type));
    }

    public static void startUserRegisterPhoneAct(Activity act, int type, JPValidateCodeBean bean) {
        act.startActivity(new Intent(act, JPUserRegisterPhoneActivity.class).putExtra("type", type)
                .putExtra("mobile", bean.getMobile()));
    }

    public static void startUserRegisterPhoneAct(Activity act, int type, boolean flag, String paytype, String paysign) {
        act.startActivity(new Intent(act, JPUserRegisterPhoneActivity.class).putExtra("type", type)
                .putExtra("paytype", paytype).putExtra("paysign", paysign));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_user_register_phone);
        inputMobile = (EditText) findViewById(R.id.register_input_mobile);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        String mobile = getIntent().getStringExtra("mobile");
        if (!TextUtils.isEmpty(mobile)) {
            inputMobile.setText(mobile);
        }
        findViewById(R.id.register_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.register_next) {
            super.onClick(v);
            return;
        }
        final String mobile = inputMobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            JPUtils.getInstance().showShort("请输入手机号", mContext);
            return;
        }
        final Intent intent = getIntent();
        final int type = intent.getIntExtra("type", 1);
        mProgressBar.setVisibility(View.VISIBLE);
        codeCallBack = new BaseCallBack() {
            @Override
            public void handleResponse(String code, MapBean response) {
                mProgressBar.setVisibility(View.GONE);
                if (handle(code, response)) {
                    JPUtils.getInstance().showShort("你的网络好像不太给力\n请稍后再试", mContext);
                } else if ("1000".equals(code)) {
                    Intent next = JPUserRegisterValidateActivity.getIntent(mobile, type);
                    if (intent.getExtras() != null) {
                        next.putExtras(intent.getExtras());
                    }
                    next.putExtra("mobile", mobile);
                    startActivity(next);
                    finish();
                } else {
                    JPUtils.getInstance().showShort(response.getMsg(), mContext);
                }
            }
        };
        UserManager.getInstance().requestRegisterCodeData(JPUrl.Message_Code_Send, mobile, "", "", String.valueOf(type), codeCallBack);
    }
}
