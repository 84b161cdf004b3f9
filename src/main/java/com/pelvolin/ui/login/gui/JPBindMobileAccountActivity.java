package com.pelvolin.ui.login.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.bean.MapBean;
import com.pelvolin.bean.ThirdLoginBean;
import com.pelvolin.bean.UserBean;
import com.pelvolin.manager.LoginManager;
import com.pelvolin.manager.LoginRefreshManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.util.JPUtils;

import org.simple.eventbus.Subscriber;

/**
 * Ties an account signed in through another app to an account of the shop, by that account's
 * name and password; doing so logs in.
 */
public class JPBindMobileAccountActivity extends SwipeBackActivity {
    private EditText accountEdit;
    private EditText pwdEdit;
    private ProgressBar mProgressBar;
    private ThirdLoginBean bean;
    private BaseCallBack bindCallBack;

    public static void startBindMobileAccountActivity(Activity act, ThirdLoginBean bean) {
        act.startActivity(new Intent(act, JPBindMobileAccountActivity.class).putExtra("thirdbean", bean));
    }

    public static void startBindMobileAccountActivity(Activity act, ThirdLoginBean bean, String inviteCode, String unionId) {
        act.startActivity(new Intent(act, JPBindMobileAccountActivity.class).putExtra("thirdbean", bean)
                .putExtra("invite_code", inviteCode).putExtra("union_id", unionId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_bind_account);
        LoginRefreshManager.getInstance().register(this);
        bean = (ThirdLoginBean) getIntent().getSerializableExtra("thirdbean");
        accountEdit = (EditText) findViewById(R.id.bind_input_account);
        pwdEdit = (EditText) findViewById(R.id.bind_input_pwd);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        findViewById(R.id.bind_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.bind_submit) {
            super.onClick(v);
            return;
        }
        String account = accountEdit.getText().toString().trim();
        String password = pwdEdit.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            JPUtils.getInstance().showShort("请输入账号和密码", mContext);
            return;
        }
        mProgressBar.setVisibility(View.VISIBLE);
        bindCallBack = new BaseCallBack() {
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
        LoginManager.getInstance().requestThirdBindLoginData(account, password, bean, bindCallBack);
    }

    @Subscriber
    public void updateLoginUI(UserBean user) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginRefreshManager.getInstance().unRegister(this);
    }
}
