/*
 * Builds the settings screen by tying each row of the jp_setting layout to a stored flag, a remote
 * request or another screen. onCreate reads the push_noti extra before init, because init uses it
 * to start a version check at once; init then finds every view, loads each switch from its stored
 * flag and attaches listeners that write changes back. Every switch is shown checked when its
 * stored flag is false, so checked means the feature is off. Cache size text arrives through
 * tagged EventBus subscribers, the version row is refreshed on each resume, and the sign-reminder
 * requests show and hide the loading layer of mContentLayout. onDestroy undoes the registrations
 * made in onCreate.
 */
package com.pelvolin.ui.personalcenter.gui;

import com.pelvolin.ui.JPUserInfoActivity;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.ActivityRegistry;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.ui.Controller;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;
import com.base.ib.SharedPrefs;
import com.pelvolin.bean.UserBean;
import com.base.ib.config.ChannelConfig;
import com.base.ib.config.PushConfig;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.callback.HttpResponseCallback;
import com.base.ib.notification.NotificationScheduler;
import com.base.ib.statist.PageStatistics;
import com.base.ib.statist.event.EventStatistics;
import com.base.ib.config.AppConfig;
import com.base.ib.utils.AppPreferences;
import com.base.ib.utils.CommonUtils;
import com.base.ib.utils.NotificationSettings;
import com.base.ib.utils.PageStatManager;
import com.pelvolin.push.PushPrefs;
import com.base.ib.utils.ToastUtils;
import com.base.ib.utils.UserState;
import com.base.ib.version.manager.JPUpdateVersionManager;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.CustomDialog;
import com.base.ib.view.SwitchButton;
import com.pelvolin.ui.R;
import com.pelvolin.manager.SignPushManager;
import com.pelvolin.ui.fixaccount.view.DialogHelper;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.common.util.JpNotificationIntent;
import com.pelvolin.ui.common.util.TMSelfUpdateSDKManager;
import com.pelvolin.ui.goodslist.menu.FavorEntryController;
import com.pelvolin.ui.goodslist.menu.PushNotiJumper;
import com.pelvolin.ui.log.upload.LogUploader;
import com.pelvolin.manager.LoginManager;
import com.pelvolin.manager.core.CacheManager;
import com.pelvolin.ui.personalcenter.manager.JPCacheUtil;
import com.pelvolin.ui.personalcenter.manager.UserManager;
import com.pelvolin.push.NotificationManage;
import com.pelvolin.util.CustomDialogUtils;
import com.pelvolin.view.EntryView;
import com.pelvolin.ui.taoke.TaobaoAuthManager;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 系统设置
 */
public class JPSettingActivity extends SwipeBackActivity {

    /**
     * Checked means push is off; its initial state comes from PushConfig.pushOpen, inverted.
     */
    private SwitchButton pushCheck;

    /**
     * Shows the cache size text from the cache events; onClick also reads it to skip clearing when
     * it reads "0M".
     */
    private TextView clearDateText;

    /**
     * Kept so that upload() starts no second log upload while one is still running.
     */
    MyAsyncTask<Void, Void, MapBean> mUploadlogTask;
    HttpResponseCallback mUploadCallback;
    private SwitchButton autoUpdate;

    private TextView verText;

    private SwitchButton mSaveFlowSwitch;


    /**
     * Visible only while update_state_key is 1, that is, while verText announces a newer version.
     */
    private TextView jp_setting_ver_label;

    /**
     * Page name sent with every page start and end statistics event.
     */
    private String page_name = "page_fit";

    private SwitchButton jp_setting_open;

    private TextView logout;


    /**
     * Created in addShopingBagView, which onCreate always calls, so onDestroy can call destroy on
     * it without a null check.
     */
    private FavorEntryController entry;

    private ContentLayout mContentLayout;
    private LinearLayout llSign;

    private SwitchButton signSwith;
    /**
     * Assigned only in variant builds whose official-version entry config is 1; in every other
     * case it stays null and initOfficialVersionSwitch is never called.
     */
    private SwitchButton officialVersionSwitch;
    private HttpResponseCallback signCallback;
    private HttpResponseCallback signStatusCallback;

    /**
     * True when the launching intent carries push_noti; it makes init run the version check at
     * once and makes onBackPressed hand off to PushNotiJumper.
     */
    private boolean push_noti = false;

    /**
     * Starts the screen without the push_noti extra, so push_noti stays false and the push-only
     * behaviour in init and onBackPressed is skipped.
     */
    public static void startSettingAct(Activity activity) {
        activity.startActivity(new Intent(activity, JPSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_setting);
        ActivityRegistry.getInstance().add(this);
        CacheManager.getInstance().register(this);
        mContext = AppEngine.getApplication();
        EventStatistics.getInstance().onEvent(mContext, "Setting_Views");

        // Must be read before init, because init tests push_noti to decide whether to simulate a
        // tap on the check-version row.
        Intent intent = getIntent();
        if (intent != null) {
            push_noti = intent.getBooleanExtra("push_noti", false);
        }
        getTitleBar().setTitle(R.string.setting);
        init();

        addShopingBagView();
    }

    /**
     * Inflates the favour entry layout and adds it as an extra full-size layer over the content
     * view with addContentView, rather than placing it inside the jp_setting hierarchy; refresh
     * loads its content right away.
     */
    private void addShopingBagView() {
        View shoppingBagView = LayoutInflater.from(this).inflate(R.layout.jp_entry_layout, null);
        EntryView shopingbagLayout = (EntryView) shoppingBagView.findViewById(R.id.user_favor_entry);
        entry = new FavorEntryController(this, shopingbagLayout);
        entry.setVisible(true);
        entry.refresh();
        addContentView(shoppingBagView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A value of 1 means a newer version is known and the row offers a download with the
        // new-version icon and label; any other value, including the default 0, shows the current
        // version as the latest. Running this on each resume lets the text follow a check made
        // while the screen was hidden; verText is already assigned because onCreate runs init
        // first.
        int update_state = SharedPrefs.getInt("update_state_key", 0);
        if (update_state == 1) {
            String version = CommonUtils.getVersionName();
            verText.setText("当前版本V" + version + " 下载新版本");
            verText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.default_icon_new, 0);
            jp_setting_ver_label.setVisibility(View.VISIBLE);
        } else {
            String version = CommonUtils.getVersionName();
            verText.setText("已是最新版本V" + version);
            verText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            jp_setting_ver_label.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageStatManager.getInstance().onPageEvent(true, page_name, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageStatManager.getInstance().onPageEvent(true, page_name, "");
        // Records the page duration from the starttime and endtime fields, then sends the end
        // event with false.
        PageStatistics.recordPageDuration(starttime, endtime);
        PageStatManager.getInstance().onPageEvent(false, page_name, "");
    }

    /**
     * Order matters: each switch is found just before its init method, and mContentLayout is found
     * before getSignStatus shows its loading layer.
     */
    private void init() {
        mSaveFlowSwitch=(SwitchButton) findViewById(R.id.jp_setting_flow);
        initSaveFlowSwitch();

        mContentLayout = (ContentLayout) findViewById(R.id.content_layout);

        signSwith = (SwitchButton) findViewById(R.id.jp_setting_sign);
        llSign = (LinearLayout) findViewById(R.id.ll_sign);
        initSignSwith();

        pushCheck = (SwitchButton) findViewById(R.id.jp_setting_push);
        initPushSet();

        autoUpdate = (SwitchButton) findViewById(R.id.jp_setting_update);
        initAutoUpdateSwitch();

        // The official-version row is shown only when both conditions hold; otherwise its
        // visibility is left as the layout sets it.
        if (ChannelConfig.isVariantBuild && AppConfig.getInstance(getApplicationContext()).getOfficialVersionEntry() == 1) {
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.jp_setting_officialVer_item);
            relativeLayout.setVisibility(View.VISIBLE);
            officialVersionSwitch = (SwitchButton) findViewById(R.id.jp_setting_officialVer);
            initOfficialVersionSwitch();
        }
        clearDateText = (TextView) findViewById(R.id.jp_setting_clearData_label);
        RelativeLayout jp_setting_clearData = (RelativeLayout) findViewById(R.id.jp_setting_clearData);
        jp_setting_clearData.setOnClickListener(this);

        // The return value is not used; the size shown comes from getCacheResult when a
        // Cache_Get_Size event arrives.
        JPCacheUtil.getInstance().getCacheSize();

        jp_setting_open = (SwitchButton) findViewById(R.id.jp_setting_open);
        initOpenswitch();

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.jp_setting_checkVersion);
        relativeLayout.setOnClickListener(this);
        verText = (TextView) findViewById(R.id.jp_setting_ver);
        jp_setting_ver_label = (TextView) findViewById(R.id.jp_setting_ver_label);

        // When opened from a push, the version check runs straight away through the same onClick
        // path as a real tap.
        if (push_noti) {
            onClick(relativeLayout);
        }

        TextView tvRecommendApp = (TextView) findViewById(R.id.jp_setting_recommendapp);
        tvRecommendApp.setOnClickListener(this);
        RelativeLayout comment = (RelativeLayout) findViewById(R.id.jp_comment);
        // A comment switch of 0 hides the rating row; only a visible row gets a click listener.
        if (AppConfig.getInstance(mContext).getCommentSwitch() == 0) {
            comment.setVisibility(View.GONE);
        } else {
            comment.setVisibility(View.VISIBLE);
            comment.setOnClickListener(this);
        }
        TextView uploadlog = (TextView) findViewById(R.id.jp_setting_uploadlog);
        uploadlog.setOnClickListener(this);
        // The log row is shown only when the upload switch is non-zero, the upload target is
        // non-empty and the visible flag is non-zero. The listener is attached in every case, but
        // a row set to GONE cannot be tapped.
        if (AppConfig.getInstance(mContext).getUploadLogSwitch() == 0 || TextUtils.isEmpty(AppConfig.getInstance(JPSettingActivity.this).getUploadLogTarget())) {
            uploadlog.setVisibility(View.GONE);
        } else {
            if (AppConfig.getInstance(mContext).getUploadLogVisible() == 0) {
                uploadlog.setVisibility(View.GONE);
            } else {
                uploadlog.setVisibility(View.VISIBLE);
            }
        }

        logout = (TextView) findViewById(R.id.jp_setting_logout);
        logout.setOnClickListener(this);

        setLogInOrOutState();

        RelativeLayout signNoticeView = (RelativeLayout) findViewById(R.id.rl_sign_notify);

        // For logged-out users the row keeps its layout visibility and no status request is sent.
        if (UserState.getInstance(getApplicationContext()).isLogin()) {
            signNoticeView.setVisibility(View.VISIBLE);
            getSignStatus();
        }


        // The recommend-app row is hidden for any channel that starts with one of these prefixes;
        // every other channel keeps it.
        if (ChannelConfig.channel.startsWith("jiukuaiyouFlavor000001")
                || ChannelConfig.channel.startsWith("juanpiFlavor000001")
                || ChannelConfig.channel.startsWith("juanpiFlavor101210")
                || ChannelConfig.channel.startsWith("juanpiFlavor101212")
                || ChannelConfig.channel.startsWith("juanpiFlavor101225")
                || ChannelConfig.channel.startsWith("juanpiFlavor103489")
                || ChannelConfig.channel.startsWith("jiukuaiyouFlavor101210")
                || ChannelConfig.channel.startsWith("jiukuaiyouFlavor101212")
                || ChannelConfig.channel.startsWith("jiukuaiyouFlavor102031")
                || ChannelConfig.channel.startsWith("juanpiFlavor102031")
                || ChannelConfig.channel.startsWith("jiukuaiyouFlavor101225")
                || ChannelConfig.channel.startsWith("jiukuaiyouFlavor103489"))
            findViewById(R.id.jp_setting_recommendapp).setVisibility(View.GONE);


        findViewById(R.id.jp_person_data).setOnClickListener(this);

        findViewById(R.id.jp_userinfo_address).setOnClickListener(this);

        findViewById(R.id.credential_info).setOnClickListener(this);
        RelativeLayout new_payment_way = (RelativeLayout) findViewById(R.id.no_secret_payment);
        // The row is shown and made clickable only when the flag is exactly "1"; null or any other
        // value hides it.
        if ("1".equals(UserState.getInstance(this).getNoSecretPaymentFlag())) {
            new_payment_way.setVisibility(View.VISIBLE);
            new_payment_way.setOnClickListener(this);
        } else {
            new_payment_way.setVisibility(View.GONE);
        }

        findViewById(R.id.setting_agreement).setOnClickListener(this);

    }

    /**
     * The logout row follows the current login state; init, the logout dialog and every UserBean
     * event all call this.
     */
    private void setLogInOrOutState() {
        if (UserState.getInstance(AppEngine.getApplication()).isLogin()) {
            logout.setVisibility(View.VISIBLE);
        } else {
            logout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; init also calls it directly with the check-version row when
        // push_noti is set.
        switch (v.getId()) {
            case R.id.jp_setting_clearData://清理缓存
                EventStatistics.getInstance().onEvent(mContext, "Me_Clear");
                // Compares the trimmed label, so a size of "0M" skips clearing and shows a toast
                // instead; otherwise the new size arrives later through clearCacheResult.
                if ("0M".equals(clearDateText.getText().toString().trim())) {
                    ToastUtils.showText("缓存为0M，无须清理");
                    return;
                }
                JPCacheUtil.getInstance().clearCache(this);
                break;
            case R.id.jp_setting_checkVersion://检测新版本
                EventStatistics.getInstance().onEvent(mContext, "Setting_VerCheck");
                // For channels starting with either prefix, the app's store page is opened with
                // ACTION_VIEW, and variant builds get a different page. If starting it throws, the
                // manual version check runs instead. All other channels use the self-update SDK
                // when isTMSelfUpdate is true and the manual check otherwise.
                if (ChannelConfig.channel.startsWith("jiukuaiyouFlavor101221") || ChannelConfig.channel.startsWith("juanpiFlavor101221")) {
                    try {
                        Uri uri;
                        if (ChannelConfig.isVariantBuild) {
                            uri = Uri.parse("http://m.store.oppomobile.com/app/detail.html?i=680826&pos=3&sc=3412");
                        } else {
                            uri = Uri.parse("http://m.store.oppomobile.com/app/detail.html?i=679577&pos=3&sc=3412");
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        JPUpdateVersionManager.getManager().checkVersionManual();
                    }

                } else {
                    if (JPUpdateVersionManager.getManager().isTMSelfUpdate()) {
                        TMSelfUpdateSDKManager.getInstance().startSaveUpdate();
                    } else {
                        JPUpdateVersionManager.getManager().checkVersionManual();
                    }
                }
                break;
            case R.id.jp_setting_recommendapp://推荐应用
                EventStatistics.getInstance().onEvent(mContext, "Me_Recommend");
                JPAppRecoActivity.startAppRecAct(this);
                break;
            case R.id.jp_setting_logout://退出登录
                EventStatistics.getInstance().onEvent(mContext, "Setting_Logout");
                PageStatistics.onClickEvent("click_fit_out", "");
                // The dialog is built only while the activity is not finishing, so it is never
                // attached to a closing window.
                if (!isFinishing()) {
                    CustomDialog.AlertDialogBuilder alert = new CustomDialog.AlertDialogBuilder(this);
                    alert
                            .setTitle(R.string.notice_title_exit)
                            .setIcon(R.drawable.exit_icon)
                            .setMessage(R.string.sure_to_logout)
                            .setPositiveButton(R.string.logout, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0,
                                                    int arg1) {
                                    // Login is cleared before setLogInOrOutState so the logout row
                                    // hides under the new state. Events go out before and after,
                                    // then a broadcast with isLogin false on the package-scoped
                                    // action, then the login screen opens, the auth manager's
                                    // listener is cleared and this screen finishes.
                                    ToastUtils.showText("退出登录成功！");
                                    EventBus.getDefault().post("", "exit_im");
                                    LoginManager.getInstance().exitLogin(mContext);
                                    setLogInOrOutState();
                                    EventBus.getDefault().post("loginOut", "loginOut");
                                    Intent intent = new Intent(CommonUtils.getAppPackageName() + ".login.status");
                                    intent.putExtra("isLogin", false);
                                    mContext.sendBroadcast(intent);
                                    Controller.startActivityByName("com.pelvolin.ui.login.gui.JPLoginActivity");
                                    TaobaoAuthManager.setListener(null);
                                    finish();
                                }
                            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0,
                                                    int arg1) {
                                    arg0.dismiss();
                                }
                            });
                    CustomDialog dialog = alert.create();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
                break;
            case R.id.jp_comment://评分
                try {
                    // Uses a market scheme URI for this package; only ActivityNotFoundException is
                    // caught, and it shows an error toast when no app can handle the URI.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastUtils.showRes(R.string.Guide_score_error);
                }
                break;
            case R.id.jp_setting_uploadlog:
                showUploadLogDialog();
                break;

            case R.id.jp_person_data: // 个人资料
                // Opens the user-info screen with source "1" and a title extra, both read by that
                // screen.
                Intent intentData = Controller.createIntent("com.pelvolin.ui.JPUserInfoActivity");
                intentData.putExtra("source", "1");
                intentData.putExtra("title", "个人资料");
                Controller.startActivity(intentData);
                break;

            case R.id.jp_userinfo_address: // 收货地址
                Controller.startActivity(Controller.createIntent("com.pelvolin.ui.address.gui.NewAddressListActivity"));
                break;

            case R.id.credential_info: // 本人证件信息
                Controller.startActivity(Controller.createIntent("com.pelvolin.ui.personalcenter.gui.JPAccountInfoActivity"));
                break;
            case R.id.no_secret_payment: // 免密支付
                Controller.startActivity(Controller.createIntent("com.pelvolin.ui.personalcenter.gui.JPNoSecretPaymentActivity"));
                break;
            case R.id.setting_agreement:
                Controller.startActivityByName("com.pelvolin.ui.personalcenter.gui.AgreementPolicyActiviy");
                break;
        }
    }


    /**
     * Asks for confirmation before uploading; only the positive button calls upload, and cancel
     * just dismisses.
     */
    private void showUploadLogDialog() {
        if (!isFinishing()) {
            CustomDialog.AlertDialogBuilder alert = new CustomDialog.AlertDialogBuilder(this);
            alert
                    .setTitleVisible(false)
                    .setMessageText("确定上传日志吗？")
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            upload();
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                        }
                    });
            CustomDialog dialog = alert.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * Proceeds only when MyAsyncTask.isFinish reports the previous task done, so confirming again
     * while an upload runs does nothing. The loading layer is shown before the task starts, and
     * the callback hides it whatever the outcome.
     */
    private void upload() {
        if (MyAsyncTask.isFinish(mUploadlogTask)) {
            mUploadCallback = new HttpResponseCallback() {
                @Override
                public void handleResponse(String code, MapBean data) {
                    mContentLayout.hideViewLayer(IContentLayout.LAYER_LOADING);
                    // Code "100100" means there is no log to send; every other code goes to
                    // showMsg.
                    if ("100100".equals(code)) {
                        ToastUtils.showText("无日志");
                    } else {
                        showMsg();
                    }
                }
            };
            mContentLayout.showViewLayer(IContentLayout.LAYER_LOADING);
            mUploadlogTask = LogUploader.getInstance().upload(true, mUploadCallback);

        }
    }


    /**
     * Receives the new size text posted under this tag after a clear, shows it as given and
     * confirms with a toast.
     */
    @Subscriber(tag = "Cache_Clear_Success")
    private void clearCacheResult(String size) {
        clearDateText.setText(size);
        ToastUtils.showText("清理成功");
    }

    @Subscriber(tag = "Cache_Get_Size")
    private void getCacheResult(String size) {
        clearDateText.setText(size);
    }


    /**
     * Any UserBean event re-evaluates the logout row; the bean itself is not read.
     */
    @Subscriber
    public void updateLoginUI(UserBean user) {
        setLogInOrOutState();
    }

    @Override
    protected void onDestroy() {
        // Releases the entry controller and removes this activity from the registries that
        // onCreate added it to.
        super.onDestroy();
        entry.destroy();
        ActivityRegistry.getInstance().remove(this);
        CacheManager.getInstance().unRegister(this);
    }

    /**
     * 设置Push
     */
    private void initPushSet() {
        // pushOpen true leaves the switch unchecked, so push is on exactly when the switch is off.
        if (PushConfig.pushOpen) {
            pushCheck.setChecked(false);
        } else {
            pushCheck.setChecked(true);
        }
        if (pushCheck instanceof Checkable) {
            pushCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton arg0, boolean checked) {
                    // Turning push off is confirmed in a dialog that has only a positive button
                    // and ignores outside touches. Push is switched off only when that button is
                    // pressed; if the activity is finishing, no dialog appears and no push state
                    // changes.
                    if (checked) {
                        EventStatistics.getInstance().onEvent(mContext, "Setting_Push_Close");
                        PageStatistics.onClickEvent("click_fit_infooff", "");
                        if (!isFinishing()) {
                            CustomDialog.AlertDialogBuilder alert = new CustomDialog.AlertDialogBuilder(JPSettingActivity.this);
                            alert
                                    .setTitle(R.string.notice_title_notice)
                                    .setIcon(R.drawable.dialog_notice_icon)
                                    .setMessage(R.string.close_push_notice)
                                    .setPositiveButton(R.string.I_see, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            PushConfig.pushOpen = false;
                                            PushPrefs.getInstance(mContext).setIsPushed(false);
                                            NotificationManage.initPush(mContext, true);
                                        }
                                    });
                            CustomDialog dialog = alert.create();
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        }
                    } else {
                        // Turning push on first offers the notification dialog when system
                        // notifications are disabled, then enables push whether or not the user
                        // acts on it.
                        if (!NotificationSettings.getInstance().isNotificationEnabled()) {
                            DialogHelper.openNotificationDialog(JPSettingActivity.this);
                        }
                        EventStatistics.getInstance().onEvent(mContext, "Setting_Push_Open");
                        PageStatistics.onClickEvent("click_fit_infoon", "");

                        PushConfig.pushOpen = true;
                        PushPrefs.getInstance(mContext).setIsPushed(true);
                        NotificationManage.initPush(mContext, true);
                    }
                }
            });
        }
    }

    /**
     * 自动更新
     */
    private void initAutoUpdateSwitch() {
        // The stored default of true leaves the switch unchecked. The listener stores the inverse
        // of the checked state, so checking it saves false.
        if (SharedPrefs.getBoolean("auto_update_app", true)){
            autoUpdate.setChecked(false);
        }else {
            autoUpdate.setChecked(true);
        }

        autoUpdate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefs.putBoolean("auto_update_app", !isChecked);
            }
        });
    }
    /**
     * 签到提醒
     */
    private void initSignSwith() {
        // Checked means the sign reminder is off. Taps go to the llSign row, not to the switch,
        // and the switch is flipped only after the server accepts the change in setSignStatus.
        if (AppPreferences.isSignNotice()) {
            signSwith.setChecked(false);
        } else {
            signSwith.setChecked(true);
        }
        llSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A checked (off) switch requests status "1" to turn the reminder on, and an
                // unchecked one requests "0"; for example, with the reminder off a tap sends "1",
                // and a "1000" reply unchecks the switch.
                if (signSwith.isChecked()) {
                    setSignStatus("1");

                } else {
                    setSignStatus("0");
                }
            }
        });
    }
    /**
     * The last sign-status request; setSignStatus uses it to refuse a new request while one is
     * running.
     */
    private MyAsyncTask<Void, Void, MapBean> task;
    /**
     * Starts a request only when none has been made or the last one has FINISHED, so taps during a
     * request are ignored.
     */
    private void setSignStatus(final String status) {
        if (task==null|| MyAsyncTask.Status.FINISHED.equals(task.getStatus())){
            signCallback = new HttpResponseCallback() {
                @Override
                public void handleResponse(String code, MapBean data) {
                    mContentLayout.hideViewLayer(IContentLayout.LAYER_LOADING);
                    // When handle() reports a failure, a network error toast is shown and the
                    // switch is left as it was.
                    if (handle()) {
                        ToastUtils.showRes(R.string.network_error2);
                    } else {
                        String msg = data.getMsg();
                        // On code "1000" the switch flips from its current state and
                        // SignPushManager is told the matching value. The reminder time in the
                        // toast is 19:00 for variant builds and 20:00 otherwise; any other code
                        // shows the server's message.
                        if ("1000".equals(code)) {
                            if (signSwith.isChecked()) {
                                signSwith.setChecked(false);
                                EventStatistics.getInstance().onEvent(mContext, "Setting_SignNotice_Open");
                                PageStatistics.onClickEvent("click_fit_checkin", "");
                                SignPushManager.getInstance().setSignNotice(true);

                                String hintMsg = ChannelConfig.isVariantBuild ? "每天19：00提醒你签到" : "每天20：00提醒你签到";
                                ToastUtils.showText("开启签到提醒" + "\n" + hintMsg);
                            } else {
                                signSwith.setChecked(true);
                                EventStatistics.getInstance().onEvent(mContext, "Setting_SignNotice_Close");
                                PageStatistics.onClickEvent("click_fit_checkout", "");
                                SignPushManager.getInstance().setSignNotice(false);
                                ToastUtils.showText("关闭签到提醒");
                            }
                        } else {
                            ToastUtils.showText(msg);
                        }
                    }
                }
            };
            mContentLayout.showViewLayer(IContentLayout.LAYER_LOADING);
            task = UserManager.getInstance().requestOpenLoginCheckData(status, "2", signCallback);
        }
    }

    /**
     * Reads the reminder state from the member config. Unlike setSignStatus it has no guard
     * against a request already running.
     */
    private void getSignStatus() {
        signStatusCallback = new HttpResponseCallback() {
            @Override
            public void handleResponse(String code, MapBean data) {
                mContentLayout.hideViewLayer(IContentLayout.LAYER_LOADING);
                if (!handle()) {
                    if ("1000".equals(code)) {
                        String sign_push = data.getString("sign_push");
                        // "0" means the reminder is off and the switch is checked, "1" means on
                        // and unchecked; any other value leaves both unchanged.
                        if ("0".equals(sign_push)) {
                            SignPushManager.getInstance().setSignNotice(false);
                            signSwith.setChecked(true);
                        } else if ("1".equals(sign_push)) {
                            SignPushManager.getInstance().setSignNotice(true);
                            signSwith.setChecked(false);
                        }
                    } else {
                        showMsg();
                    }
                }
            }
        };
        mContentLayout.showViewLayer(IContentLayout.LAYER_LOADING);
        UserManager.getInstance().getMemberCommonconfig(signStatusCallback);
    }

    /**
     * 省流量模式
     */
    private void initSaveFlowSwitch() {
        // The default of true leaves the switch unchecked; the listener always stores the inverse
        // of the checked state.
        boolean status = SharedPrefs.getBoolean("save_flow_model", true);
        mSaveFlowSwitch.setChecked(!status);

        mSaveFlowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {//省流量
                    SharedPrefs.putBoolean("save_flow_model", false);
                } else {//不省流量
                    SharedPrefs.putBoolean("save_flow_model", true);
                }
            }
        });
    }

    /**
     * Checked means the daily open reminder is off, the inverse of AppPreferences.isOpenNotice.
     */
    private void initOpenswitch() {
        if (AppPreferences.isOpenNotice()) {
            jp_setting_open.setChecked(false);
        } else {
            jp_setting_open.setChecked(true);
        }

        if (jp_setting_open instanceof Checkable) {
            jp_setting_open.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton arg0, boolean checked) {
                    // Cancelling and scheduling both use the same open-clock intent and the
                    // TYPE_CLOCK type, so a cancel matches what an earlier schedule registered.
                    if (checked) {
                        AppPreferences.setOpenNotice(false);
                        Intent intent = JpNotificationIntent.getOpenClockNotificationIntent();
                        NotificationScheduler.cancel(intent, "TYPE_CLOCK");
                    } else {
                        AppPreferences.setOpenNotice(true);
                        // 86400000 ms is 24 × 60 × 60 × 1000, so the reminder repeats once a day
                        // from 9:50:00.
                        Intent intent = JpNotificationIntent.getOpenClockNotificationIntent();
                        // 每天 9:50 提醒
                        NotificationScheduler.schedule(intent, 86400000L,
                                "TYPE_CLOCK",
                                9, 50, 0);
                    }
                }
            });
        }
    }

    /**
     * 官方版本切换
     */
    private void initOfficialVersionSwitch() {
        // An official version leaves the switch unchecked, following the same inverted rule as the
        // other switches.
        if (AppConfig.getInstance(mContext).isOfficialVersion()) {
            officialVersionSwitch.setChecked(false);
        } else {
            officialVersionSwitch.setChecked(true);
        }

        officialVersionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Passes the new checked state and the switch itself to CustomDialogUtils; nothing
                // is stored here.
                CustomDialogUtils.getInstance()
                        .showOpenOfficialVersionSwitch(JPSettingActivity.this, isChecked, officialVersionSwitch);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The normal back handling runs first; for a screen opened from a push, the flag is
        // cleared before the jump so that a second back press cannot jump again.
        super.onBackPressed();
        if (push_noti) {
            push_noti = false;
            PushNotiJumper.jump(this, 1);
        }
    }
}
