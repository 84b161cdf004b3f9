/*
 * Shows the signed-in user's account details as a list of rows built by UserAccountPresenter,
 * which calls back into this activity through the UserAccountContract methods builderView,
 * updateBirthday and setAvatar. onCreate binds the views, reads the intent extras to pick the
 * title and whether the logout and policy rows may appear, creates the presenter and overlays a
 * favourites entry view. A presenter load is started on each resume, on a ContentLayout reload,
 * and on the "user_change" string event or any UserBean event. The logout row asks for
 * confirmation, then clears the login, notifies other parts of the app and opens the login screen.
 */
package com.pelvolin.ui.personalcenter.gui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelvolin.ui.Controller;
import com.base.ib.config.AppConfig;
import com.pelvolin.bean.UserBean;
import com.base.ib.ActivityRegistry;
import com.base.ib.clipboard.ClipboardDispatcher;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.event.EventStatistics;
import com.base.ib.statist.PageStatistics;
import com.base.ib.utils.ToastUtils;
import com.base.ib.utils.UserInfoManager;
import com.base.ib.utils.CommonUtils;
import com.base.ib.utils.PageStatManager;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.goodslist.menu.FavorEntryController;
import com.pelvolin.ui.personalcenter.bean.UserAccountBean;
import com.pelvolin.ui.personalcenter.manager.UserAccountPresenter;
import com.pelvolin.ui.personalcenter.view.UserAccountAvatarView;
import com.pelvolin.ui.personalcenter.view.UserAccountContentView;
import com.pelvolin.ui.personalcenter.view.UserAccountView;
import com.pelvolin.view.EntryView;
import com.pelvolin.ui.taoke.TaobaoAuthManager;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class JPUserInfoActivity extends SwipeBackActivity implements UserAccountContract {

    private String page_name = "page_information";

    private LinearLayout tab;
    private JPBaseTitle titleBar;
    private ContentLayout content;
    private UserAccountPresenter presenter;
    private boolean mIsShowLoginOut, mIsShowPolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_userinfo);
        ActivityRegistry.getInstance().register(this);
        tab = (LinearLayout) findViewById(R.id.tab);
        titleBar = (JPBaseTitle) findViewById(R.id.title_bar);
        content = (ContentLayout) findViewById(R.id.content);
        initData();

        mContext = JPUserInfoActivity.this;
        addShopingBagView();
        content.setOnReloadListener(new ContentLayout.ReloadListener() {
            @Override
            public void onReload() {
                loadData();
            }
        });

    }

    /**
     * Must run before the first loadData, because it creates the presenter that loadData relies
     * on.
     */
    private void initData() {
        // A missing extra gives false, which is passed straight on to the presenter.
        boolean isPelvolin = getIntent().getBooleanExtra("isPelvolin", false);
        String from = getIntent().getStringExtra("source");
        String title = getIntent().getStringExtra("title");
        // A title extra wins; otherwise the title follows source: "1" and "3" each get their own
        // text, and any other value, including a missing source, gets the third.
        if (TextUtils.isEmpty(title)) {
            title = "1".equals(from) ? "个人资料" : "3".equals(from) ? "基础信息" : "我的帐户";
        }

        // The logout and policy rows are allowed only for sources other than "1" and "3", and only
        // when AppConfig.isPelvolinApp is set. builderView reads these flags, so they must be set
        // before the first load.
        if (!"1".equals(from) && !"3".equals(from) && AppConfig.isPelvolinApp) {
            mIsShowLoginOut = true;
            mIsShowPolicy = true;
        }

        titleBar.showCenterText(title);
        // The presenter keeps the source string, so the same screen can load different row sets
        // per caller.
        presenter = new UserAccountPresenter(this, from);
        presenter.isPelvolin(isPelvolin);
    }

    @Override
    public void finish() {
        super.finish();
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
        // starttime and endtime are inherited fields; the timing is sent between the true and
        // false page records.
        PageStatistics.recordPageTime(starttime, endtime);
        PageStatManager.getInstance().recordPage(false, page_name, "");
    }

    /**
     * The message payload is ignored; any post with this tag simply reloads.
     */
    @Subscriber(tag = "user_change")
    public void updateUserInfo(String msg) {
        loadData();
    }

    @Subscriber
    public void updateLoginUI(UserBean bean) {
        loadData();
    }

    /**
     * presenter is null only before initData runs, so the guard covers any early call.
     */
    public void loadData() {
        if (presenter != null) {
            presenter.loadData();
        }
    }

    private FavorEntryController entry;

    /**
     * The entry layout is inflated without a parent and added full-size with addContentView, so it
     * sits over the main layout; attach here is paired with detach in onDestroy.
     */
    private void addShopingBagView() {
        View entryLayout = LayoutInflater.from(this).inflate(R.layout.jp_entry_layout, null);
        EntryView entryView = (EntryView) entryLayout.findViewById(R.id.user_favor_entry);
        entry = new FavorEntryController(this, entryView);
        entry.setEnabled(true);
        entry.attach();
        addContentView(entryLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Besides later refreshes, this gives the first load, since onCreate itself never calls
        // loadData.
        loadData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (entry != null) {
            entry.detach();
        }
        ActivityRegistry.getInstance().unregister(this);
    }



    @Override
    public ContentLayout getContentLayout() {
        return content;
    }

    @Override
    public Activity getDepend() {
        return this;
    }

    @Override
    public void builderView(List<UserAccountBean> list) {
        // Clearing first makes each reload replace the rows instead of appending a second copy.
        tab.removeAllViews();
        UserAccountView userAccountView = new UserAccountView(this);
        userAccountView.builderView(list, presenter);
        tab.addView(userAccountView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The logout and policy rows are re-checked after every build; they appear only if
        // initData set the flags.
        showLoginOut();
        showPolicy();
    }

    @Override
    public void updateBirthday(String birthday) {
        // The lookup searches the whole tab subtree by tag; if no such row exists the result is
        // null, fails instanceof, and nothing happens.
        View v = tab.findViewWithTag("birthday");
        if (v instanceof UserAccountContentView) {
            UserAccountContentView contentView = ((UserAccountContentView) v);
            contentView.setValueText(birthday);
        }
    }

    @Override
    public void setAvatar() {
        View v = tab.findViewWithTag("avatar");
        if (v instanceof UserAccountAvatarView) {
            UserAccountAvatarView contentView = ((UserAccountAvatarView) v);
            // The avatar is read fresh from UserInfoManager rather than passed in by the
            // presenter.
            contentView.setAvatar(UserInfoManager.getInstance(this).getAvatar());
        }
    }

    public void showLoginOut() {
        if (mIsShowLoginOut) {
            findViewById(R.id.jky_setting_logout).setVisibility(View.VISIBLE);
            // Clicks go to this activity's onClick, which routes them by view id.
            findViewById(R.id.jky_setting_logout).setOnClickListener(this);
        }
    }

    public void showPolicy() {
        if (mIsShowPolicy) {
            findViewById(R.id.jky_setting_agreement).setVisibility(View.VISIBLE);
            findViewById(R.id.jky_setting_agreement).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // The base class sees every click first; ids other than these two are ignored here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.jky_setting_agreement:
                Controller.startActivityByName("com.pelvolin.ui.personalcenter.gui.AgreementPolicyActiviy");
                break;
            case R.id.jky_setting_logout:
                toLogout();
                break;
        }
    }

    private void toLogout() {
        EventStatistics.getInstance().onEvent(mContext,"Setting_Logout");
        PageStatistics.recordClick("click_fit_out", "");
        // Skips building the dialog when the activity is already finishing.
        if (!this.isFinishing()) {
            CustomDialog.AlertDialogBuilder builder = new CustomDialog.AlertDialogBuilder(JPUserInfoActivity.this);
            builder.setTitle(R.string.notice_title_exit)
                    .setIcon(R.drawable.exit_icon)
                    .setMessage(R.string.sure_to_logout)
                    .setPositiveButton(R.string.logout, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int arg1) {
                            ToastUtils.showToast("退出登录成功！");
                            // Order matters here: the "exit_im" event goes out before the login is
                            // cleared, and "loginOut" only after it.
                            EventBus.getDefault().post("", "exit_im");
                            com.pelvolin.ui.login.manager.LoginManager.getInstance().exitLogin(mContext);
                            EventBus.getDefault().post("loginOut", "loginOut");

                            // The broadcast action is the package name plus ".login.status", with
                            // isLogin false, so receivers of that action learn of the logout.
                            Intent intent = new Intent(CommonUtils.getPackageName() + ".login.status");
                            intent.putExtra("isLogin",false);
                            mContext.sendBroadcast(intent);
                            Controller.startActivityByName("com.pelvolin.ui.login.gui.JPLoginActivity");
                            // Taobao authorization is dropped with no callback, and clipboard
                            // handling is switched off before the screen closes.
                            TaobaoAuthManager.cancelAuthorization(null);
                            ClipboardDispatcher.getInstance().setEnabled(false);
                            JPUserInfoActivity.this.finish();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            CustomDialog dialog = builder.create();
            // Tapping outside closes the dialog with no logout, the same as pressing cancel.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }
}
