/*
 * Shows a bottom dialog of other login providers: phone, account, QQ, Taobao, and Huawei or Xiaomi
 * where allowed. The dialog is built from jp_login_mode_dialog on the first show and reused until
 * close discards it. initView decides which rows are visible using server switches, device support
 * checks and the shared hide_login_platform digits, and initDialog then sets up and shows the
 * window. A click other than cancel needs the user agreement; it starts that provider's flow and
 * then closes the dialog. QQ login uses the helper supplied by the caller, so the owning activity
 * can forward activity results to it.
 */
package com.pelvolin.ui.login.gui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.pelvolin.lib.AppEngine;
import com.base.ib.ConfigStore;
import com.base.ib.config.AppConfig;
import com.base.ib.utils.CommonUtils;
import com.base.ib.utils.DeviceChecker;
import com.base.ib.utils.SettingsManager;
import com.base.ib.utils.ToastUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.login.manager.JPAlibcLoginUtils;
import com.pelvolin.ui.login.manager.JPHuaweiLoginUtiils;
import com.pelvolin.ui.login.JPQQLoginUtils;
import com.pelvolin.ui.login.manager.JPSinaLoginUtils;
import com.pelvolin.ui.login.manager.JPWxLoginUtils;
import com.pelvolin.ui.login.manager.JPXiaoMiLoginUtils;
import com.pelvolin.ui.login.view.UserAgreementView;
import com.pelvolin.statist.manager.LoginStatistic;

/**
 * 用户登录方式选择弹框
 */
public class JPLoginModeDialog implements View.OnClickListener {

    /**
     * The activity used to inflate the layout, own the Dialog and launch every login flow.
     */
    private Activity mContext;
    /**
     * Null before the first show and after close; when it is non-null, show re-displays it without
     * rebuilding.
     */
    private Dialog mDialog;

    /**
     * Provided by JPLoginActivity; it may be null, which onClick guards against.
     */
    private final JPQQLoginUtils mQQLoginUtils;

    public JPLoginModeDialog(Activity mContext, JPQQLoginUtils mQQLoginUtils) {
        this.mContext = mContext;
        this.mQQLoginUtils = mQQLoginUtils;
    }

    /**
     * Because the dialog is dismissed and dropped, the next show inflates a fresh layout and
     * re-reads every switch and config value.
     */
    public void close() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    public void show() {
        // A repeated show before close reuses the old views, so visibility decided earlier is not
        // recomputed.
        if (mDialog != null) {
            mDialog.show();
        } else {
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.jp_login_mode_dialog, null);
            initView(contentView);
            initDialog(contentView);
        }
    }

    private void initView(View contentView) {
        View telView = contentView.findViewById(R.id.jp_login_tel);
        View accountView = contentView.findViewById(R.id.jp_login_account);
        View qqView = contentView.findViewById(R.id.jp_login_qq);
        View xmView = contentView.findViewById(R.id.jp_login_xm);
        View hwView = contentView.findViewById(R.id.jp_login_hw);
        View wxView = contentView.findViewById(R.id.jp_login_wx);
        View tbView = contentView.findViewById(R.id.jp_login_tb);
        View wbView = contentView.findViewById(R.id.jp_login_wb);
        wbView.setVisibility(View.GONE);

        telView.setOnClickListener(this);
        accountView.setOnClickListener(this);
        qqView.setOnClickListener(this);
        wxView.setOnClickListener(this);
        wbView.setOnClickListener(this);
        tbView.setOnClickListener(this);
        hwView.setOnClickListener(this);
        contentView.findViewById(R.id.jp_login_cancel).setOnClickListener(this);

        // The Xiaomi row needs the server switch to equal "1" and the device to support Xiaomi
        // login; a null switch value hides it. The row gets a click listener only when it is
        // visible.
        if ("1".equals(SettingsManager.getInstance(AppEngine.getApplication()).getXiaomiLoginSwitch()) && DeviceChecker.getInstance().isXiaomiLoginSupported()) {
            xmView.setVisibility(View.VISIBLE);
            xmView.setOnClickListener(this);
        } else {
            xmView.setVisibility(View.GONE);
        }

        // The Huawei row also needs the switch to equal "1" and device support, and in addition it
        // must not be the Jky build.
        if ("1".equals(SettingsManager.getInstance(AppEngine.getApplication()).getHuaweiLoginSwitch()) && !AppConfig.isJky && DeviceChecker.getInstance().isHuaweiLoginSupported()) {
            hwView.setVisibility(View.VISIBLE);
            hwView.setOnClickListener(this);
        } else {
            hwView.setVisibility(View.GONE);
        }

        // This is the reverse of JPLoginActivity: WeChat is hidden here and Taobao is shown.
        wxView.setVisibility(View.GONE);
        tbView.setVisibility(View.VISIBLE);

        // Each digit hides one row: 1 QQ, 3 Taobao, 4 phone, 5 account, 6 Huawei, 7 Xiaomi.
        // Matching uses contains, so "16" hides both QQ and Huawei. These run after the switch
        // checks, so they can only hide rows.
        String hide_login_platform = ConfigStore.getString("hide_login_platform");
        if (hide_login_platform != null) {
            if (hide_login_platform.contains("1")) qqView.setVisibility(View.GONE);
            if (hide_login_platform.contains("3")) tbView.setVisibility(View.GONE);
            if (hide_login_platform.contains("4")) telView.setVisibility(View.GONE);
            if (hide_login_platform.contains("5")) accountView.setVisibility(View.GONE);
            if (hide_login_platform.contains("6")) hwView.setVisibility(View.GONE);
            if (hide_login_platform.contains("7")) xmView.setVisibility(View.GONE);
        }
    }

    private void initDialog(View contentView) {
        // The dialog sits at the bottom, spans the full width and wraps its height, opens and
        // closes with the up/down animation, and starts with the keyboard hidden but resizing for
        // it.
        mDialog = new Dialog(mContext, R.style.MyDialog);
        mDialog.setContentView(contentView);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setWindowAnimations(R.style.dialog_updwon_anim);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The check is strictly greater than JELLY_BEAN, so hardware acceleration is set only on
        // API 17 and above.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        mDialog.show();
    }

    @Override
    public void onClick(View v) {

        // Cancel is handled before the agreement check, so it always just closes the dialog.
        if (v.getId() == R.id.jp_login_cancel) {
            close();
            return;
        }

        // Without agreement, any provider click only closes the dialog and starts no login.
        if (!UserAgreementView.hasAgreed()) {
            close();
            return;
        }
        switch (v.getId()) {
            case R.id.jp_login_account:
                // Account and phone login open the same JPUserLoginActivity; only the title string
                // passed to it differs.
                JPUserLoginActivity.startUserLoginActivity(mContext, "", "星橙账号登录");
                break;
            case R.id.jp_login_qq:
                LoginStatistic.getInstance().doQQStatistic();
                if (mQQLoginUtils != null)
                    mQQLoginUtils.qqLogin();
                break;
            case R.id.jp_login_wx:
                LoginStatistic.getInstance().doWXStatistic();
                if (CommonUtils.isAppInstalled("com.tencent.mm")) {
                    new JPWxLoginUtils(mContext).wxLogin();
                } else {
                    ToastUtils.showMessage("你没有安装微信客户端或客户端版本过低");
                    LoginStatistic.getInstance().doLoginFailure();//登录失败
                }
                break;
            case R.id.jp_login_tel:
                JPUserLoginActivity.startUserLoginActivity(mContext, "", "手机快捷登录");
                break;
            case R.id.jp_login_wb:
                // Weibo uses the SDK sign-in when the Weibo app is installed, and otherwise the
                // "sina" third-party login screen.
                if (CommonUtils.isAppInstalled("com.sina.weibo")) {
                    JPSinaLoginUtils.getInstances().loginSign(mContext);
                } else {
                    JPThirdLoginActivity.startThirdLoginAct(mContext, "sina");
                }
                break;
            case R.id.jp_login_tb:
                LoginStatistic.getInstance().doTaobaoStatistic();
                new JPAlibcLoginUtils(mContext).login();
                break;
            case R.id.jp_login_hw:
                LoginStatistic.getInstance().doHuaweiStatistic();
                // Repeat taps are blocked before the Huawei sign-in starts.
                CommonUtils.preventDoubleClick(v);
                JPHuaweiLoginUtiils.getInstance().signIn(mContext);
                break;
            case R.id.jp_login_xm:
                LoginStatistic.getInstance().doXiaoMiStatistic();
                new JPXiaoMiLoginUtils(mContext).xiaomiLogin();
                break;
        }
        // Every provider branch reaches this point, so the dialog is dismissed while the chosen
        // login continues, and a later show rebuilds it.
        close();
    }

}
