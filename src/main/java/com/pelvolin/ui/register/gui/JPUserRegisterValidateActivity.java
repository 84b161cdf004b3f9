package com.pelvolin.ui.register.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.bean.MapBean;
import com.pelvolin.im.util.UserPrefs;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.manager.LoginRefreshManager;
import com.pelvolin.net.UserNet;
import com.pelvolin.ui.R;
import com.pelvolin.ui.fixaccount.gui.JPModifyPasswordActivity;
import com.pelvolin.ui.fixaccount.gui.JPUserModifyPasswordActivity;
import com.pelvolin.ui.moneybag.gui.ModifyRetrievePasswordActivity;
import com.pelvolin.ui.moneybag.manager.WithDrawPresenter;
import com.pelvolin.ui.personalcenter.manager.UserManager;
import com.pelvolin.ui.register.manager.UserVerifyCodeManager;
import com.pelvolin.ui.register.manager.UserVerifyPhoneManager;
import com.pelvolin.util.JPUrl;
import com.pelvolin.util.JPUtils;

/**
 * Checks the code sent to a phone number, for the purpose it was asked for (type): 1 the password
 * is set anew next; 2, 9, 10 the number is bound to the account; 8 the bound number, whose new
 * one is asked for next (7); 7 it replaces the bound one; 11 the signed-in user's password is
 * changed next; 20 the pay password is set next; 22 the wallet withdrawal opens next. A check
 * asked for by UserVerifyCodeManager or UserVerifyPhoneManager goes back to it.
 */
public class JPUserRegisterValidateActivity extends SwipeBackActivity {
    private static final int TYPE_FIND_PASSWORD = 1;
    private static final int TYPE_REBIND = 7;
    private static final int TYPE_OLD_MOBILE = 8;
    private static final int TYPE_PASSWORD = 11;
    private static final int TYPE_PAY_PASSWORD = 20;
    private static final int TYPE_WALLET = 22;

    private EditText inputCode;
    private ProgressBar mProgressBar;
    private String mobile;
    private int type;

    public static Intent getIntent(String mobile, int type) {
        return new Intent(AppEngine.getApplication(), JPUserRegisterValidateActivity.class).putExtra("mobile", mobile).putExtra("type", type);
    }

    /**
     * For a caller that asked for no code: the code of the type is sent to the number as the
     * screen opens.
     */
    public static void startUserRegisterValidateAct(Activity act, String mobile, int type) {
        UserManager.getInstance().requestRegisterCodeData(JPUrl.Message_Code_Send, mobile, "", "", String.valueOf(type), null);
        act.startActivity(new Intent(act, JPUserRegisterValidateActivity.class).putExtra("mobile", mobile).putExtra("type", type));
    }

    public static void startUserRegisterValidateAct(Activity act, String mobile, int type, boolean flag, String paytype, String paysign) {
        act.startActivity(new Intent(act, JPUserRegisterValidateActivity.class).putExtra("mobile", mobile).putExtra("type", type)
                .putExtra("paytype", paytype).putExtra("paysign", paysign));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_user_register_validate);
        mobile = getIntent().getStringExtra("mobile");
        type = getIntent().getIntExtra("type", TYPE_FIND_PASSWORD);
        ((TextView) findViewById(R.id.register_validate_mobile)).setText(mobile);
        inputCode = (EditText) findViewById(R.id.register_input_code);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        findViewById(R.id.register_submit).setOnClickListener(this);
    }

    private MapBean check(String code) {
        switch (type) {
            case 0:
            case TYPE_FIND_PASSWORD:
            case 2:
            case TYPE_OLD_MOBILE:
            case 9:
            case 10:
                return UserNet.checkRegistCode(type, mobile, code);
            case TYPE_REBIND:
                return UserNet.updateBindMobile("register/mobile/update", mobile, getIntent().getStringExtra("old_mobile"), code);
            default:
                return UserNet.checkUpdateMobileCode("message/code/check", mobile, code, String.valueOf(type));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.register_submit) {
            super.onClick(v);
            return;
        }
        final String code = inputCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            JPUtils.getInstance().showShort("请输入验证码", mContext);
            return;
        }
        mProgressBar.setVisibility(View.VISIBLE);
        new AsyncTask<Void, Void, MapBean>() {
            @Override
            protected MapBean doInBackground(Void... params) {
                return check(code);
            }

            @Override
            protected void onPostExecute(MapBean result) {
                mProgressBar.setVisibility(View.GONE);
                if (!"1000".equals(result.getCode())) {
                    JPUtils.getInstance().showShort(result.getMsg(), mContext);
                    return;
                }
                if (UserVerifyCodeManager.getInstance().onVerified(type, code)
                        || UserVerifyPhoneManager.getInstance().onVerified(type, mobile)) {
                    finish();
                    return;
                }
                if (type == TYPE_PASSWORD) {
                    JPModifyPasswordActivity.startModifyPasswordAct(JPUserRegisterValidateActivity.this, 1, 1);
                } else if (type == TYPE_OLD_MOBILE) {
                    UserVerifyPhoneManager.getInstance().startUserRegisterPhoneAct(TYPE_REBIND, mobile);
                } else if (type == TYPE_FIND_PASSWORD) {
                    JPUserModifyPasswordActivity.startUserModifyPasswordAct(JPUserRegisterValidateActivity.this, mobile, code);
                } else if (type == TYPE_PAY_PASSWORD) {
                    ModifyRetrievePasswordActivity.startModifyRetrievePasswordAct(JPUserRegisterValidateActivity.this, mobile,
                            getIntent().getStringExtra("paysign"), getIntent().getStringExtra("paytype"));
                } else if (type == TYPE_WALLET) {
                    WithDrawPresenter.startWithDrawActivity(mContext, getIntent().getStringExtra("paytype"), getIntent().getStringExtra("paysign"));
                } else {
                    if (type == TYPE_REBIND) {
                        UserPrefs.getInstance(mContext).setMobile(result.getString("mobile"));
                    }
                    LoginRefreshManager.getInstance().post(LoginRefreshManager.USER_CHANGE, LoginRefreshManager.USER_CHANGE);
                    JPUtils.getInstance().showShort(result.getMsg(), mContext);
                }
                finish();
            }
        }.execute();
    }
}
