/*
 * Runs the settings screen: profile and credential links, Taobao authorization, bank card, cache
 * clearing, version check, store rating and logout. onCreate registers with ActivityRegistry and
 * CacheManager, sets mContext to the application context and calls init, which wires each row to
 * onClick and starts an asynchronous cache-size lookup. Each onResume refreshes the version text
 * from a stored update flag and the Taobao nickname, and for a logged-in user requests the setting
 * config that fills the bank card label. Cache size and clear results arrive through tagged
 * subscriber methods, and UserBean events keep the logout row in step with the login state. The
 * inherited push_noti value triggers a version check at start-up and a jump back on back press.
 */
package com.pelvolin.ui.personalcenter.gui;

import com.pelvolin.ui.JPUserInfoActivity;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.ui.Controller;
import com.pelvolin.bean.MapBean;
import com.base.ib.callback.HttpResponseCallback;
import com.base.ib.config.AppConfig;
import com.pelvolin.bean.UserBean;
import com.base.ib.ActivityRegistry;
import com.base.ib.PrefsUtils;
import com.base.ib.statist.event.EventStatistics;
import com.base.ib.statist.PageStatistics;
import com.base.ib.utils.ToastUtils;
import com.base.ib.utils.UserInfoManager;
import com.base.ib.utils.CommonUtils;
import com.base.ib.SwitchConfig;
import com.base.ib.utils.PageStatManager;
import com.base.ib.version.manager.JPUpdateVersionManager;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.common.util.TMSelfUpdateSDKManager;
import com.pelvolin.ui.distribution.withdraw.gui.MyBankcardActivity;
import com.pelvolin.ui.goodslist.menu.PushNotiJumper;
import com.pelvolin.manager.core.CacheManager;
import com.pelvolin.ui.personalcenter.manager.JPCacheUtil;
import com.pelvolin.ui.personalcenter.manager.UserAccountManager;
import com.pelvolin.ui.taoke.TaobaoAuthManager;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class JkySettingActivity extends com.base.ib.gui.SwipeBackActivity {


    /**
     * Needs an Activity to start from, since the intent is started without a new-task flag.
     */
    public static void startSettingAct(Activity context) {
        context.startActivity(new Intent(context, JkySettingActivity.class));
    }

    private String page_name = "page_fit";
    private TextView clearDateText;
    private TextView verText;
    private TextView jp_setting_ver_label;
    private TextView tbNickName;
    private TextView mBandCardLabel;
    private TextView logout;
    private ContentLayout mContentLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jky_setting);
        ActivityRegistry.getInstance().register(this);
        CacheManager.getInstance().register(this);
        // mContext is the application context, used for statistics, switches and broadcasts;
        // dialogs are given the activity itself.
        mContext = AppEngine.getApplication();
        init();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageStatManager.getInstance().recordPage(true, page_name, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageStatManager.getInstance().recordPage(true, page_name, "");
        PageStatistics.recordPageTime(starttime, endtime);
        PageStatManager.getInstance().recordPage(false, page_name, "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A stored value of 1 shows the download prompt with an icon and the label; any other
        // value, including the default 0 when the key is absent, shows the up-to-date text and
        // hides the label.
        if (PrefsUtils.getInt("update_state_key", 0) == 1) {
            verText.setText("当前版本V" + CommonUtils.getVersionName() + " 下载新版本");
            verText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.default_icon_new, 0);
            jp_setting_ver_label.setVisibility(View.VISIBLE);
        } else {
            String version = CommonUtils.getVersionName();
            verText.setText("已是最新版本V" + version);
            verText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            jp_setting_ver_label.setVisibility(View.GONE);
        }

        // Re-read on every resume, since authorization can change while another screen is on top.
        tbNickName.setText(TaobaoAuthManager.getNickName());

        // The config request, and so the loading layer, is skipped when nobody is logged in.
        if (UserInfoManager.getInstance(this).isLogin()) {
            getSettingConfig();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void init() {
        mContentLayout = (ContentLayout) findViewById(R.id.content_layout);
        findViewById(R.id.jp_person_data).setOnClickListener(this);
        findViewById(R.id.credential_info).setOnClickListener(this);

        findViewById(R.id.jp_setting_tbauthor).setOnClickListener(this);
        tbNickName = (TextView) findViewById(R.id.jp_setting_tbauthor_label);
        tbNickName.setText(TaobaoAuthManager.getNickName());

        findViewById(R.id.jp_setting_bank_card).setOnClickListener(this);
        mBandCardLabel = (TextView) findViewById(R.id.jp_setting_bank_card_label);

        clearDateText = (TextView) findViewById(R.id.jp_setting_clearData_label);
        findViewById(R.id.jp_setting_clearData).setOnClickListener(this);
        // The size is not returned here; getCacheResult writes it into clearDateText when a
        // "Cache_Get_Size" event arrives.
        JPCacheUtil.getInstance().getCacheSize();

        // 检查版本更新
        RelativeLayout checkVersion = (RelativeLayout) findViewById(R.id.jp_setting_checkVersion);
        checkVersion.setOnClickListener(this);
        verText = (TextView) findViewById(R.id.jp_setting_ver);

        jp_setting_ver_label = (TextView) findViewById(R.id.jp_setting_ver_label);

        // A positive push_noti runs the version-check click handler at once, just as a tap would,
        // during init.
        if (push_noti > 0) {
            onClick(checkVersion);
        }

        // 给个好评
        RelativeLayout jp_comment = (RelativeLayout) findViewById(R.id.jp_comment);
        // A switch value of 0 hides the rating row; any other value shows it and makes it
        // clickable.
        if (SwitchConfig.getInstance(mContext).getCommentSwitch() == 0) {
            jp_comment.setVisibility(View.GONE);
        } else {
            jp_comment.setVisibility(View.VISIBLE);
            jp_comment.setOnClickListener(this);
        }

        logout = (TextView) findViewById(R.id.jp_setting_logout);
        logout.setOnClickListener(this);
        // Sets the logout row's starting visibility; updateLoginUI and the logout dialog keep it
        // current afterwards.
        setLogInOrOutState();
    }

    private void setLogInOrOutState() {
        if(UserInfoManager.getInstance(AppEngine.getApplication()).isLogin()){
            logout.setVisibility(View.VISIBLE);
        } else {
            logout.setVisibility(View.GONE);
        }
    }

    /**
     * When not yet authorized it starts authorization and shows the nickname on success; otherwise
     * it asks to confirm revoking and clears the nickname on success. A failed result leaves the
     * label unchanged.
     */
    private void switchTbSession() {
        if (!TaobaoAuthManager.isAuthorized()) {
            TaobaoAuthManager.authorize(new TaobaoAuthManager.AuthCallback() {
                @Override
                protected void onResult(boolean isSucc) {
                    if (isSucc) {
                        tbNickName.setText(TaobaoAuthManager.getNickName());
                    }
                }
            });
        } else {
            CustomDialog.AlertDialogBuilder builder = new CustomDialog.AlertDialogBuilder(JkySettingActivity.this);
            builder.setTitleText("取消淘宝授权").setMessageText("确认取消淘宝授权？");
            builder.setConfirmButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    TaobaoAuthManager.cancelAuthorization(new TaobaoAuthManager.AuthCallback() {
                        @Override
                        protected void onResult(boolean isSucc) {
                            if (isSucc) {
                                tbNickName.setText("");
                            }
                        }
                    });
                }
            });
            builder.setCancelButton("取消", new DialogInterface.OnClickListener() {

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

    @Override
    public void onClick(View v) {
        Intent it;
        switch (v.getId()) {
            case R.id.jp_setting_bank_card:
                toBankCard();
                break;
            case R.id.credential_info:
                Controller.startActivityByName("com.pelvolin.ui.personalcenter.gui.JPAccountInfoActivity");
                break;
            case R.id.jp_person_data:
                it = Controller.getIntentByName("com.pelvolin.ui.JPUserInfoActivity");
                // Source "1" picks the profile variant of JPUserInfoActivity, in which the logout
                // and policy rows stay hidden.
                it.putExtra("source", "1");
                it.putExtra("title", "个人资料");
                Controller.startActivity(it);
                break;
            case R.id.jp_setting_tbauthor:

                // Without a login the Taobao row leads to the login screen instead of
                // authorization.
                if (!UserInfoManager.getInstance(this).isLogin()) {
                    Controller.startActivityByName("com.pelvolin.ui.login.gui.JPLoginActivity");
                } else {
                    switchTbSession();
                }
                break;
            case R.id.jp_setting_checkVersion:
                EventStatistics.getInstance().onEvent(mContext,"Setting_VerCheck");
                // Flavors with either prefix open a fixed store page chosen by isPelvolinApp; if
                // starting that view intent throws, the manual version check runs instead. Every
                // other flavor uses the self-update SDK when it is enabled and otherwise the
                // manual check.
                if (AppConfig.flavor.startsWith("jiukuaiyouFlavor101221") || AppConfig.flavor.startsWith("juanpiFlavor101221")) {
                    try {
                        Uri uri;
                        if(AppConfig.isPelvolinApp){
                            uri = Uri.parse("http://m.store.oppomobile.com/app/detail.html?i=680826&pos=3&sc=3412");
                        }else{
                            uri = Uri.parse("http://m.store.oppomobile.com/app/detail.html?i=679577&pos=3&sc=3412");
                        }
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (Exception e) {
                        JPUpdateVersionManager.getManager().checkVersionManual();
                    }
                } else {
                    if(JPUpdateVersionManager.getManager().isTMSelfUpdate()){
                        TMSelfUpdateSDKManager.getInstance().startSaveUpdate();
                    } else {
                        JPUpdateVersionManager.getManager().checkVersionManual();
                    }
                }
                break;
            // 清理缓存
            case R.id.jp_setting_clearData:
                EventStatistics.getInstance().onEvent(mContext,"Me_Clear");
                // Compares the trimmed label text with "0M", so this only works once the label
                // holds a size from the cache events; any other text goes on to the clear.
                if ("0M".equals(clearDateText.getText().toString().trim())) {
                    ToastUtils.showToast("缓存为0M，无须清理");
                    return;
                }
                // The new size and the success toast come back through clearCacheResult.
                JPCacheUtil.getInstance().clearCache(this);
                break;
            // 退出登录
            case R.id.jp_setting_logout:
                EventStatistics.getInstance().onEvent(mContext,"Setting_Logout");
                PageStatistics.recordClick("click_fit_out", "");
                if (!this.isFinishing()) {
                    CustomDialog.AlertDialogBuilder builder = new CustomDialog.AlertDialogBuilder(JkySettingActivity.this);
                    builder.setTitle(R.string.notice_title_exit)
                            .setIcon(R.drawable.exit_icon)
                            .setMessage(R.string.sure_to_logout)
                            .setPositiveButton(R.string.logout, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int arg1) {
                                    ToastUtils.showToast("退出登录成功！");
                                    EventBus.getDefault().post("", "exit_im");
                                    com.pelvolin.manager.LoginManager.getInstance().exitLogin(mContext);
                                    // Called right after exitLogin so the logout row hides at
                                    // once, before the screen finishes.
                                    setLogInOrOutState();
                                    EventBus.getDefault().post("loginOut", "loginOut");

                                    // Receivers of the package-name-plus-".login.status" action
                                    // get isLogin false.
                                    Intent intent = new Intent(CommonUtils.getPackageName() + ".login.status");
                                    intent.putExtra("isLogin",false);
                                    mContext.sendBroadcast(intent);
                                    Controller.startActivityByName("com.pelvolin.ui.login.gui.JPLoginActivity");
                                    TaobaoAuthManager.cancelAuthorization(null);
                                    JkySettingActivity.this.finish();
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    CustomDialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
                break;
            // 给个好评
            case R.id.jp_comment:
                try {
                    // Opens this app's own listing through a market URI; with no app that handles
                    // it, ActivityNotFoundException is caught and an error toast is shown.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    it = new Intent(Intent.ACTION_VIEW, uri);
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(it);
                } catch (ActivityNotFoundException e) {
                    ToastUtils.showToastRes(R.string.Guide_score_error);
                }
                break;


            default:
                break;
        }
    }

    private void toBankCard() {
        MyBankcardActivity.launch();
    }

    @Subscriber(tag = "Cache_Clear_Success")
    private void clearCacheResult(String result) {
        clearDateText.setText(result);
        ToastUtils.showToast("清理成功");
    }

    @Subscriber(tag = "Cache_Get_Size")
    private void getCacheResult(String result) {
        clearDateText.setText(result);
    }

    /**
     * Any posted UserBean, login or logout, refreshes only the logout row's visibility.
     */
    @Subscriber
    public void updateLoginUI(UserBean bean) {
        setLogInOrOutState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityRegistry.getInstance().unregister(this);
        // Unregisters from both registries that onCreate joined.
        CacheManager.getInstance().unRegister(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the normal back handling, so the push target is opened while this screen
        // closes.
        if (push_noti > 0) {
            PushNotiJumper.jumpBack(JkySettingActivity.this, push_noti);
        }
    }

    /**
     * Built on the first request and reused on every later resume.
     */
    private HttpResponseCallback mCallBack;
    /**
     * 请求用户设置配置接口
     */
    private void getSettingConfig() {
        if (mCallBack == null) {
            mCallBack = new HttpResponseCallback() {
                @Override
                public void handleResponse(String statusCode, MapBean object) {
                    // The content layer returns for any response, so a failed request still clears
                    // the loading layer; only a success code updates the bank card label from
                    // "bankcard_txt".
                    mContentLayout.setViewLayer(IContentLayout.LAYER_CONTENT);
                    if (object.isCodeSuccess()) {
                        String text = object.getString("bankcard_txt");
                        mBandCardLabel.setText(text);
                    }
                }
            };
        }
        // The loading layer stays up until handleResponse switches back to content.
        mContentLayout.showViewLayer(IContentLayout.LAYER_LOADING);
        UserAccountManager.getSettingConfig(mCallBack);
    }
}
