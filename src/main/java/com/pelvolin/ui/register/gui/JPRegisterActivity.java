/*
 * A registration landing screen with a phone-registration button and two third-party login
 * buttons, each acting only after the user agreement has been accepted. The animation flag and
 * callback URL from the launch intent choose the enter transition and are passed on to
 * JPUserRegisterActivity. The screen is registered in ActivityRegistry while alive and finishes
 * when the back view is tapped or a UserBean event arrives.
 */
package com.pelvolin.ui.register.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.ActivityRegistry;
import com.base.ib.config.AppConfig;
import com.base.ib.SharedPrefs;
import com.pelvolin.bean.UserBean;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.PageStatistics;
import com.base.ib.utils.CommonUtils;
import com.base.ib.utils.ToastUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.login.manager.JPAlibcLoginUtils;
import com.pelvolin.ui.login.manager.JPWxLoginUtils;
import com.pelvolin.ui.login.view.UserAgreementView;
import com.pelvolin.statist.manager.LoginStatistic;

import org.simple.eventbus.Subscriber;

public class JPRegisterActivity extends SwipeBackActivity {

    private UserAgreementView agreement;
    private boolean anima;
    private String regcallbackurl;//回调页面url

    /**
     * Without extras, anima reads false and regcallbackurl reads null, so the default transition
     * is used and no callback URL is passed on.
     */
    public static void startJPRegisterActivity(Activity act) {
        act.startActivity(new Intent(act, JPRegisterActivity.class));
    }

    public static void startJPRegisterActivity(Activity act, boolean anima, String regcallbackurl) {
        Intent intent = new Intent(act, JPRegisterActivity.class);
        intent.putExtra("isAnima", anima);
        intent.putExtra("regcallbackurl", regcallbackurl);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These are read before super.onCreate, so the anima flag that startAnimation uses is
        // already set whenever that method is called.
        anima = getIntent().getBooleanExtra("isAnima", false);
        regcallbackurl = getIntent().getStringExtra("regcallbackurl");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_register_activity);
        ActivityRegistry.getInstance().register(this);
        initView();
    }

    private void initView() {
        findViewById(R.id.register_back).setOnClickListener(this);
        findViewById(R.id.register_btn).setOnClickListener(this);

        View mWXLoginBtn = findViewById(R.id.register_wx_btn);
        mWXLoginBtn.setOnClickListener(this);
        View mTBLoginBtn = findViewById(R.id.register_tb_btn);
        mTBLoginBtn.setOnClickListener(this);
        TextView tips = (TextView) findViewById(R.id.register_tips);

        ImageView logoView = (ImageView) findViewById(R.id.register_logo);
        if (AppConfig.isJky) {
            logoView.setImageResource(R.drawable.login_jky_logo);
        } else {
            logoView.setImageResource(R.drawable.login_jp_logo);
        }

        // By default register_wx_btn and the tips are shown and register_tb_btn is hidden. A
        // hide_login_platform pref containing "2" anywhere, for example "1,2", hides
        // register_wx_btn and the tips, while a null pref leaves the defaults.
        mWXLoginBtn.setVisibility(View.VISIBLE);
        mTBLoginBtn.setVisibility(View.GONE);
        tips.setText("推荐使用微信一键登录，方便快捷");
        String platformSwitch = SharedPrefs.getString("hide_login_platform");
        if (platformSwitch != null) {
            if (platformSwitch.contains("2")) {
                mWXLoginBtn.setVisibility(View.GONE);
                tips.setVisibility(View.GONE);
            }
        }


        agreement = (UserAgreementView) findViewById(R.id.mUserAgreement);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the agreement view receives false again each time the screen
        // returns to the foreground.
        agreement.setData(false);
    }

    @Override
    protected void startAnimation() {
        // With anima set the screen slides in from the bottom, otherwise the base transition is
        // used. endAnimation uses the bottom slide-out whatever anima holds.
        if (anima) {
            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_none);
        } else {
            super.startAnimation();
        }
    }

    @Override
    protected void endAnimation() {
        overridePendingTransition(R.anim.push_bottom_none, R.anim.push_bottom_out);
    }

    @Subscriber
    public void updateLoginUI(UserBean user) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_back:
                finish();
                break;
            case R.id.register_btn:
                // Each action below runs only when UserAgreementView.hasAgreed() returns true;
                // otherwise the tap does nothing in this method.
                if (UserAgreementView.hasAgreed()) {
                    PageStatistics.record("click_login_reg", "");
                    // An empty invite code is passed on, and this screen is finished once
                    // registration has been started.
                    JPUserRegisterActivity.startUserRegisterAct(this, "", anima, regcallbackurl);
                    finish();
                }
                break;

            case R.id.register_wx_btn:
                if (UserAgreementView.hasAgreed()) {
                    LoginStatistic.getInstance().doWXStatistic();

                    // When the checked package is not installed, an error toast is shown and a
                    // login failure is recorded instead of starting the login flow.
                    if (CommonUtils.isAppInstalled("com.tencent.mm")) {
                        JPWxLoginUtils utils = new JPWxLoginUtils(this);
                        utils.wxLogin();
                    } else {
                        ToastUtils.showError("你没有安装微信客户端或客户端版本过低");
                        LoginStatistic.getInstance().doLoginFailure();
                    }

                }
                break;

            case R.id.register_tb_btn:
                if (UserAgreementView.hasAgreed()) {
                    // The statistic is recorded before the JPAlibcLoginUtils login starts, so it
                    // is counted even if that login later fails.
                    LoginStatistic.getInstance().doTaobaoStatistic();
                    JPAlibcLoginUtils utils = new JPAlibcLoginUtils(this);
                    utils.login();
                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityRegistry.getInstance().unregister(this);
    }

}
