/*
 * Shows the settings screen. The toggles built in init() read their state from stored preferences
 * or static flags and write it back from their change listeners, while tappable rows all pass
 * through the one onClick switch to clear the cache, check the version, open app recommendations,
 * rate the app, send feedback or log out. Each SwitchButton here shows checked when its stored
 * feature flag is off, so checked means disabled. onCreate registers with LoginRefreshManager, an
 * EntryShopingBagManager receiver and a JPClearCache helper, and onDestroy releases all three.
 * When launched with the push_noti extra, the screen runs the version check at once and opens the
 * main screen on back.
 */
package com.pelvolin.ui;
import com.pelvolin.ui.goodslist.gui.main.JPMainActivity;
import com.pelvolin.ui.webview.gui.JPWebViewActivity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.bean.UserBean;
import com.pelvolin.manager.LoginManager;
import com.pelvolin.manager.LoginRefreshManager;
import com.pelvolin.manager.SignPushManager;
import com.pelvolin.manager.core.PreferencesManager;
import com.pelvolin.push.NotificationManage;
import com.pelvolin.push.PushPrefs;
import com.pelvolin.sell.manager.EntryShopingBagManager;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.Cons;
import com.pelvolin.util.CustomDialogUtils;
import com.pelvolin.util.JPClearCache;
import com.pelvolin.util.JPUmeng;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.JPVersionCheckUtil;
import com.pelvolin.util.Utils;
import com.pelvolin.util.notifiation.JpNotifiationManager;
import com.pelvolin.view.CustomDialog;
import com.pelvolin.view.EntryView;
import com.base.ib.view.SwitchButton;

import org.simple.eventbus.Subscriber;

public class JPSettingActivity extends BaseActivity implements JPClearCache.onSetTextData {

    /**
     * Rows that act only on click; officialItem is not bound by the shown code.
     */
    private RelativeLayout checkVer, clearData,officialItem;

    private RelativeLayout jp_comment,jp_feedback;

    /**
     * Toggles whose checked state is the inverse of the flag they control, e.g. pushCheck is
     * checked while Cons.isPushMsg is false.
     */
    private SwitchButton pushCheck, signSwith, jp_setting_open, mSaveFlowSwitch,officialVersionSwitch;

    private JPClearCache clearCache;

    private TextView appRecommend, verText, clearDateText, logout;

    /**
     * Owns the shopping-bag entry overlay and its receiver; set in addShopingBagView and
     * unregistered in onDestroy.
     */
    private EntryShopingBagManager entry;

    /**
     * Page key handed to JPStatistParams on resume and pause.
     */
    private String page_name= "page_fit";

    /**
     * True when the screen was opened by startSettingAct(Context, true); drives the automatic
     * version check in init() and the redirect in onBackPressed.
     */
    private boolean push_noti = false;

    /**
     * Plain launch from an activity, without the push_noti extra, so push_noti stays false.
     */
    public static void startSettingAct(Activity paramAct) {
        Intent in = new Intent(paramAct, com.pelvolin.ui.JPSettingActivity.class);
        paramAct.startActivity(in);
    }

    /**
     * Launch from any Context. FLAG_ACTIVITY_NEW_TASK is needed because Android rejects
     * startActivity from a non-Activity context without it; update_noti becomes the push_noti
     * extra.
     */
    public static void startSettingAct(Context mContext, boolean update_noti) {
        Intent intent = new Intent(mContext, JPSettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("push_noti", update_noti);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_setting);
        LoginRefreshManager.getInstance().register(this);
        // Keeps the application context in the inherited mContext for analytics, preferences and
        // logout calls, while dialogs and toasts are built on the activity itself.
        mContext = AppEngine.getApplication();
        JPUmeng.getInstance().onEvent(mContext, "Setting_Views");
        // push_noti must be read before init(), because init() checks it to decide whether to run
        // the version check.
        Intent intent = getIntent();
        if (intent != null)
            push_noti = intent.getBooleanExtra("push_noti", false);
        getTitleBar().showCenterText(R.string.setting);
        init();

        //显示缓存
        if (clearCache != null) {
            // The package name is fixed rather than read from getPackageName(); the size
            // JPClearCache reports comes back through setTextData.
            String packagename = "com.pelvolin.ui";
            clearCache.getpkginfo(packagename);
        }
        addShopingBagView();
    }

    /**
     * Inflates the entry layout without a parent and adds it with MATCH_PARENT params through
     * addContentView, so it sits over the whole settings layout instead of replacing it.
     */
    private void addShopingBagView() {
        View entryView = LayoutInflater.from(this).inflate(R.layout.jp_entry_layout, null);
        EntryView entryLy = (EntryView) entryView.findViewById(R.id.user_favor_entry);
        entry = new EntryShopingBagManager(this, entryLy);
        entry.registerReceiver();
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addContentView(entryView, lp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluated on every resume from prefs: status 1 shows the new-version text with the
        // default_icon_new drawable on the right; any other value shows the current version name
        // and clears the drawable.
        int status = prefs.getVersionStatus();
        if (status == 1) {
            verText.setText("有新版本可用");
            verText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.default_icon_new, 0);
        } else {
            String verName = Utils.getInstance().getVerName(mContext);
            verText.setText("已是最新版本V" + verName);
            verText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        JPStatistParams.getInstance().setPageInfo(true, page_name, "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sets the page info, records the page statistic with the inherited starttime and endtime,
        // then sets it again with false; this order brackets the pageStatic call.
        JPStatistParams.getInstance().setPageInfo(true, page_name, "");
        JPStatistical.getInstance().pageStatic(starttime, endtime);
        JPStatistParams.getInstance().setPageInfo(false, page_name, "");
    }

    /**
     * 初始化页面
     */
    private void init() {
        // 省流量模式
        mSaveFlowSwitch = (SwitchButton) findViewById(R.id.jp_setting_flow);
        // Each init helper needs its view found first, because the helper sets the checked state
        // and attaches the listener on that view.
        initSaveFlowSwitch();

        // 签到系统
        signSwith = (SwitchButton) findViewById(R.id.jp_setting_sign);
        initSignSwith();
        //推送有关初始化设置
        pushCheck = (SwitchButton) findViewById(R.id.jp_setting_push);
        initPushSet();

        clearDateText = (TextView) findViewById(R.id.jp_setting_clearData_label);
        clearData = (RelativeLayout) findViewById(R.id.jp_setting_clearData);
        // The activity itself is the click listener for every row; onClick dispatches by view id.
        clearData.setOnClickListener(this);
        // Passing this lets JPClearCache report text back through the onSetTextData interface;
        // onCreate's cache lookup depends on this being created here.
        clearCache = new JPClearCache(this);

        jp_setting_open = (SwitchButton) findViewById(R.id.jp_setting_open);
        initOpenswitch();

        checkVer = (RelativeLayout) findViewById(R.id.jp_setting_checkVersion);
        checkVer.setOnClickListener(this);

        verText = (TextView) findViewById(R.id.jp_setting_ver);

        // Calling onClick directly runs the same version check as tapping the row, with analytics
        // included; it needs checkVer already assigned.
        if (push_noti)//推送打开的设置页面
            onClick(checkVer);//模拟点击更新版本

        appRecommend = (TextView) findViewById(R.id.jp_setting_recommendapp);
        appRecommend.setOnClickListener(this);

        jp_comment = (RelativeLayout) findViewById(R.id.jp_comment);
        // The rating row is hidden when the config comment switch is 0 and gets a click listener
        // only when shown, so a hidden row never reaches the jp_comment case.
        if (ConfigPrefs.getInstance(mContext).getCommentSwitch() == 0) {//关闭
            jp_comment.setVisibility(View.GONE);
        } else {
            jp_comment.setVisibility(View.VISIBLE);
            jp_comment.setOnClickListener(this);
        }
        jp_feedback = (RelativeLayout) findViewById(R.id.jp_feedback);
        jp_feedback.setOnClickListener(this);

        logout = (TextView) findViewById(R.id.jp_setting_logout);
        logout.setOnClickListener(this);

        setLogInOrOutState();
    }


    /**
     * Shows the logout row only while JPAPP.isLogin is true; called at setup, after logout, and on
     * login-refresh events.
     */
    private void setLogInOrOutState() {
        if (JPAPP.isLogin) {
            logout.setVisibility(View.VISIBLE);
        } else {
            logout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.jp_setting_clearData:
                JPUmeng.getInstance().onEvent(mContext, "Me_Clear");
                clearCache.clearData();
                break;

            case R.id.jp_setting_recommendapp:
                JPUmeng.getInstance().onEvent(mContext, "Me_Recommend");
                JPAppRecoActivity.startAppRecAct(this);
                break;
            case R.id.jp_setting_checkVersion:
                JPUmeng.getInstance().onEvent(mContext, "Setting_VerCheck");
                // checkVerData(true) runs on a new JPVersionCheckUtil bound to this activity;
                // onResume later reads the status it leaves in prefs.
                new JPVersionCheckUtil(this).checkVerData(true);
                break;
            case R.id.jp_comment:
                try {
                    // Opens the store page through the market scheme with this app's own package
                    // name; if no installed app handles that scheme, startActivity throws
                    // ActivityNotFoundException and a short error toast is shown.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    JPUtils.getInstance().showShort(R.string.Guide_score_error, this);
                }

                break;
            case R.id.jp_feedback:
                // Opens the feedback web page only when isLogin() returns true; otherwise the tap
                // does nothing here.
                if(isLogin()){
                    JPWebViewActivity.startWebViewAct(this,"http://m.shop.example/userfeedback/ask",0,false,-1);
                }
                break;
            case R.id.jp_setting_logout:
                JPUmeng.getInstance().onEvent(mContext, "Setting_Logout");
                JPStatistical.getInstance().actionStatist("click_fit_out","");

                // Skips the dialog while the activity is finishing, since a dialog window cannot
                // be attached to a finishing activity.
                if (!isFinishing()) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(
                            this);
                    builder
                            .setTitle(R.string.notice_title_exit)
                            .setIcon(R.drawable.exit_icon)
                            .setMessage(R.string.sure_to_logout)
                            .setPositiveButton(R.string.logout,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            // Logout order: toast, clear the login through
                                            // LoginManager, hide the logout row, open the login
                                            // screen, then close this screen.
                                            JPUtils.getInstance().showShort("退出登录成功！", JPSettingActivity.this);
                                            LoginManager.getInstance().exitLogin(mContext);
                                            setLogInOrOutState();
                                            JPUserLoginActivity.startUserLoginActivity(JPSettingActivity.this);
                                            JPSettingActivity.this.finish();
                                        }
                                    }).setNegativeButton(
                            R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
                    CustomDialog alert = builder.create();
                    // Unlike the push-off dialog, this one may be dismissed by an outside touch,
                    // which leaves the user logged in.
                    alert.setCanceledOnTouchOutside(true);
                    alert.show();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Event-bus subscriber for UserBean posts; the bean is ignored and logout visibility is
     * recomputed from JPAPP.isLogin.
     */
    @Subscriber
    public void updateLoginUI(UserBean bean) {
        setLogInOrOutState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases what onCreate set up: the overlay receiver, the LoginRefreshManager
        // registration and the JPClearCache helper.
        entry.unregisterReceiver();
        LoginRefreshManager.getInstance().unRegister(this);
        clearCache.destory();
    }


    /**
     * Push switch is checked when Cons.isPushMsg is false, so checking it asks to turn push off
     * and unchecking turns it back on.
     */
    private void initPushSet() {
        if (Cons.isPushMsg) {
            pushCheck.setChecked(false);
        } else {
            pushCheck.setChecked(true);
        }
        if (pushCheck instanceof Checkable) {
            pushCheck
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            // Turning push off only shows a notice; the flag, PushPrefs and
                            // NotificationManage.initPush change only when the user taps the
                            // positive button, so a switch left checked does not by itself turn
                            // push off.
                            if (isChecked) {
                                JPUmeng.getInstance().onEvent(mContext, "Setting_Push_Close");
                                JPStatistical.getInstance().actionStatist("click_fit_infooff","");

                                if (!isFinishing()) {
                                    CustomDialog.Builder builder = new CustomDialog.Builder(
                                            JPSettingActivity.this);
                                    builder
                                            .setTitle(R.string.notice_title_notice)
                                            .setIcon(
                                                    R.drawable.dialog_notice_icon)
                                            .setMessage(
                                                    R.string.close_push_notice)
                                            .setPositiveButton(
                                                    R.string.I_see,
                                                    new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            Cons.isPushMsg = false;
                                                            PushPrefs.getInstance(mContext).setIsPushed(false);
                                                            NotificationManage.initPush(mContext,true);
                                                        }
                                                    });
                                    CustomDialog alert = builder.create();
                                    // An outside touch cannot dismiss this notice, so the positive
                                    // button is the intended way out.
                                    alert.setCanceledOnTouchOutside(false);
                                    alert.show();
                                }
                            } else {
                                JPUmeng.getInstance().onEvent(mContext, "Setting_Push_Open");
                                JPStatistical.getInstance().actionStatist("click_fit_infoon","");
                                // Turning push on applies at once: static flag, stored preference,
                                // then initPush, with no dialog.
                                Cons.isPushMsg = true;
                                PushPrefs.getInstance(mContext).setIsPushed(true);
                                NotificationManage.initPush(mContext,true);
                            }
                        }

                    });
        }

    }

    private void initSignSwith() {
        // Loads the stored sign-notice flag into the shared JPAPP.isSignNotice before the switch
        // is set from it.
        JPAPP.isSignNotice = prefs.isSignNotice();
        if (JPAPP.isSignNotice) {
            signSwith.setChecked(false);
        } else {
            signSwith.setChecked(true);
        }
        if (signSwith instanceof Checkable) {
            signSwith
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {

                            // Checked means reminders off: both the static flag and
                            // SignPushManager are set to false; unchecked sets both to true and
                            // shows a toast with the reminder text.
                            if (isChecked) {
                                JPUmeng.getInstance().onEvent(mContext, "Setting_SignNotice_Close");
                                JPStatistical.getInstance().actionStatist("click_fit_checkout","");
                                JPAPP.isSignNotice = false;
                                SignPushManager.getInstance().setSignNotice(false);
                                JPUtils.getInstance().showCenterToast("关闭签到提醒", null, JPSettingActivity.this, Toast.LENGTH_SHORT);
                            } else {
                                JPUmeng.getInstance().onEvent(mContext, "Setting_SignNotice_Open");
                                JPStatistical.getInstance().actionStatist("click_fit_checkin","");
                                JPAPP.isSignNotice = true;
                                SignPushManager.getInstance().setSignNotice(true);
                                String strNotice = "每天20：00提醒你签到";
                                JPUtils.getInstance().showCenterToast("开启签到提醒", strNotice, JPSettingActivity.this, Toast.LENGTH_SHORT);
                            }
                        }
                    });
        }
    }

    /**
     * "save_flow_model" defaults to true when unset, so on a fresh install isOpen is true and the
     * switch starts unchecked; checking stores false and unchecking stores true.
     */
    private void initSaveFlowSwitch() {
        boolean isOpen = PreferencesManager.getBoolean("save_flow_model", true);
        mSaveFlowSwitch.setChecked(!isOpen);
        mSaveFlowSwitch
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            PreferencesManager.putBoolean("save_flow_model", false);
                        } else {
                            PreferencesManager.putBoolean("save_flow_model", true);
                        }
                    }
                });
    }

    /**
     * Checked stores false and removes the delayed "TYPE_CLOCK" notification; unchecked stores
     * true and schedules it again with a repeat of 24*60*60*1000 = 86,400,000 ms.
     */
    private void initOpenswitch() {
        if (prefs.getOpenSwitch()) {
            jp_setting_open.setChecked(false);
        } else {
            jp_setting_open.setChecked(true);
        }
        if (jp_setting_open instanceof Checkable) {
            jp_setting_open.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        prefs.setOpenSwitch(false);
                        JpNotifiationManager.removeDelayNotifiation(JpNotifiationManager.getOpenClockNotificationIntent(), "TYPE_CLOCK");
                    } else {
                        prefs.setOpenSwitch(true);
                        JpNotifiationManager.createTimeNotifiation(JpNotifiationManager.getOpenClockNotificationIntent(), 24 * 60 * 60 * 1000L, "TYPE_CLOCK", 9, 50, 0);
                    }
                }
            });
        }
    }

    /**
     * Checked when ConfigPrefs.isToSwitch() is false; every change is handed to CustomDialogUtils
     * together with the switch, so the dialog helper decides what follows.
     */
    private void initOfficialVersionSwitch() {
        boolean isOpen = ConfigPrefs.getInstance(mContext).isToSwitch();
        if (isOpen) {
            officialVersionSwitch.setChecked(false);
        } else {
            officialVersionSwitch.setChecked(true);
        }

        officialVersionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CustomDialogUtils.getInstance().showOpenOfficialVersionSwitch(JPSettingActivity.this, isChecked, officialVersionSwitch);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // After the normal back handling finishes this screen, a screen opened from a notification
        // also starts the main activity; push_noti is cleared first so the redirect happens only
        // once.
        super.onBackPressed();
        if (push_noti) {
            push_noti = false;
            JPMainActivity.startMainAct(this);
        }

    }

    /**
     * onSetTextData callback from JPClearCache; writes the received text into the cache label.
     */
    @Override
    public void setTextData(String data) {
        clearDateText.setText(data);
    }
}
