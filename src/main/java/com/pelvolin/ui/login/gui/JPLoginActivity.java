package com.pelvolin.ui.login.gui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.base.ib.ActivityRegistry;
import com.base.ib.ConfigStore;
import com.pelvolin.ui.Controller;
import com.base.ib.config.AppConfig;
import com.pelvolin.bean.UserBean;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.PageStatistics;
import com.base.ib.utils.CommonUtils;
import com.base.ib.utils.ToastUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.menu.PushNotiJumper;
import com.pelvolin.ui.login.manager.JPAlibcLoginUtils;
import com.pelvolin.ui.login.manager.JPHuaweiLoginUtiils;
import com.pelvolin.ui.login.JPQQLoginUtils;
import com.pelvolin.ui.login.manager.JPSinaLoginUtils;
import com.pelvolin.ui.login.manager.JPWxLoginUtils;
import com.pelvolin.ui.login.view.UserAgreementView;
import com.pelvolin.ui.register.gui.JPRegisterActivity;
import com.pelvolin.statist.manager.LoginStatistic;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 登录界面
 */
public class JPLoginActivity extends SwipeBackActivity {

    private UserAgreementView agreement;

    /**
     * Intent passed in the "target_intent" extra; it is started after a successful login, and when
     * present it also supplies push_noti.
     */
    private Intent targetIntent;

    /**
     * Created fresh each time the "other" entry is clicked and kept here so onActivityResult can
     * forward QQ results to it while it is logging in.
     */
    private JPQQLoginUtils mQQLoginUtils;

    /**
     * When true, startAnimation and endAnimation use the bottom slide-in and slide-out transitions
     * instead of the base class's animation.
     */
    private boolean anima = true;

    private String redirectUrl;

    /**
     * Sent back on the event bus with tag "login_suc" after login, so the screen that asked for
     * login can tell its request apart.
     */
    private String request_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These values are read before super.onCreate runs, so anima and push_noti are already set
        // by the time the base class initialises.
        targetIntent = (Intent) getIntent().getParcelableExtra("target_intent");

        if (targetIntent != null) {
            anima = true;
            push_noti = targetIntent.getIntExtra("push_noti", 0);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_login_activity);

        ActivityRegistry.getInstance().register(this);

        Intent intent = getIntent();
        redirectUrl = intent.getStringExtra("redirectUrl");
        request_code = intent.getStringExtra("request_code");
        // push_noti comes from the forwarded intent when there is one, otherwise from this
        // screen's own intent; the default 0 means no push origin.
        if (targetIntent == null) {
            push_noti = intent.getIntExtra("push_noti", 0);
        }

        // A positive push_noti marks a launch from a notification: swipe-back is turned off, and
        // onBackPressed uses the value to jump onward.
        if (push_noti > 0) {
            setSwipeBackEnable(false);
        }

        initView();
    }

    private void initView() {
        findViewById(R.id.login_back).setOnClickListener(this);
        findViewById(R.id.login_register).setOnClickListener(this);
        View wxView = findViewById(R.id.login_wx);
        wxView.setOnClickListener(this);
        View tbView = findViewById(R.id.login_tb);
        tbView.setOnClickListener(this);
        findViewById(R.id.login_other).setOnClickListener(this);

        ImageView logoView = (ImageView) findViewById(R.id.login_logo);
        if (AppConfig.isJky) logoView.setImageResource(R.drawable.login_jky_logo);
        else logoView.setImageResource(R.drawable.login_jp_logo);

        // This screen shows WeChat and hides Taobao, which is the reverse of JPLoginModeDialog.
        wxView.setVisibility(View.VISIBLE);
        tbView.setVisibility(View.GONE);

        // hide_login_platform is a string of platform digits, and "2" hides WeChat here; for
        // example, "25" hides WeChat on this screen and account login in the dialog.
        String hide_login_platform = ConfigStore.getString("hide_login_platform");

        if (hide_login_platform != null && hide_login_platform.contains("2")) wxView.setVisibility(View.GONE);

        agreement = (UserAgreementView) findViewById(R.id.mUserAgreement);
    }


    @Override
    protected void onResume() {
        super.onResume();

        agreement.setData(false);
    }

    @Override
    protected void onDestroy() {
        ActivityRegistry.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; the push jump, if any, happens first and then the
        // screen finishes.
        if (push_noti > 0) {
            PushNotiJumper.jump(this, push_noti);
        }
        finish();
    }

    @Override
    protected void startAnimation() {
        if (anima) overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_none);
        else super.startAnimation();
    }

    @Override
    protected void endAnimation() {
        if (anima) overridePendingTransition(R.anim.push_bottom_none, R.anim.push_bottom_out);
        else super.endAnimation();
    }

    @Subscriber
    public void updateLoginUI(UserBean userBean) {
        // Steps run in order: forwarded intent, then redirect URL, then request-code event, then
        // finish. A null target, an empty redirect or an empty code skips only its own step.
        if (targetIntent != null) Controller.startActivity(targetIntent);

        if (!TextUtils.isEmpty(redirectUrl) && redirectUrl.startsWith("qimi://")) {
            Controller.jumpByUrl(redirectUrl);
        }

        if (!TextUtils.isEmpty(request_code)) {
            EventBus.getDefault().post(request_code, "login_suc");
        }

        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_back:
                finish();
                break;
            case R.id.login_other:
                // If the agreement has not been accepted, the click does nothing on this screen.
                if (UserAgreementView.hasAgreed()) {
                    // Any earlier helper is replaced, and the same instance goes to the dialog and
                    // this field, so QQ results reach the helper the dialog used.
                    mQQLoginUtils = new JPQQLoginUtils(this);
                    JPLoginModeDialog loginModedialog = new JPLoginModeDialog(this, mQQLoginUtils);
                    loginModedialog.show();
                }
                break;
            case R.id.login_register:
                PageStatistics.recordClick("click_login_reg", "");
                JPRegisterActivity.startJPRegisterActivity(this);
                // Registration replaces login, so this screen closes once the register screen is
                // launched.
                finish();
                break;
            case R.id.login_wx:
                if (UserAgreementView.hasAgreed()) {
                    LoginStatistic.getInstance().doWXStatistic();
                    // WeChat login starts only if the WeChat app package is installed; otherwise a
                    // toast appears and a login failure is recorded.
                    if (CommonUtils.isAppInstalled("com.tencent.mm")) {
                        new JPWxLoginUtils(this).wxLogin();
                    } else {
                        ToastUtils.showMessage("你没有安装微信客户端或客户端版本过低");
                        LoginStatistic.getInstance().doLoginFailure();//登录失败
                    }
                }
                break;
            case R.id.login_tb:
                if (UserAgreementView.hasAgreed()) {
                    LoginStatistic.getInstance().doTaobaoStatistic();
                    new JPAlibcLoginUtils(this).login();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The Sina callback is used only once an SSO handler exists; the Huawei helper always gets
        // the result; QQ gets it only while its login is in progress.
        if (JPSinaLoginUtils.getInstances().getmSsoHandler() != null) {
            JPSinaLoginUtils.getInstances().getmSsoHandler().authorizeCallBack(requestCode, resultCode, data);
        }

        JPHuaweiLoginUtiils.getInstance().handleOnActivityResult(requestCode, resultCode, data, this);

        if (mQQLoginUtils != null && mQQLoginUtils.isLogining()) {
            mQQLoginUtils.onActivityResult(requestCode, resultCode, data);
        }
    }
}
