/*
 * Base activity that gives every screen the same lifecycle behaviour: open and close transitions,
 * registration with LoginRefreshManager, statistics timing, status bar tinting and a cached title
 * bar. A receiver registered in onCreate and removed in onDestroy listens for the refresh-dialog
 * broadcast. It passes the extras to showActiveDialog, which either loads the box value as a
 * bitmap for a popup or falls back to a text dialog. The static isShowRefreshDialog flag is shared
 * by all instances, so one notice blocks further broadcasts everywhere until the dialog button
 * clears it. setStatusBarState must run before getTitleBar for the title padding to be applied.
 */
package com.pelvolin.ui.manager;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.manager.LoginRefreshManager;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.util.ControllerUtil;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPTencentMTA;
import com.pelvolin.util.JPUmeng;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.pelvolin.view.Active919View;
import com.pelvolin.view.CustomDialog;
import com.meizu.flyme.reflect.StatusBarProxy;

import org.simple.eventbus.Subscriber;

/**
 * 刷新特殊接口公用类 进行统一处理
 */
public class BaseFragmentActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String ACTION_EXIT = "com.pelvolin.ui.intent.EXIT";
    /**
     * Static, so it is shared by every activity of this type; it is set when a non-empty box
     * arrives, and in this class only the text dialog's button resets it.
     */
    public static boolean isShowRefreshDialog = false;
    /**
     * Static flag for the app as a whole, written on each resume and pause; the receiver instead
     * reads the per-instance flag below, so only the activity that is resumed reacts.
     */
    public static boolean isForeground = false;
    private boolean isActivityForeground = false;
    /**
     * Both are filled from Utils' current time: starttime in onResume and endtime in onPause.
     */
    public String starttime = "";
    public String endtime = "";

    protected SystemBarTintManager mTintManager;
    private TitleBar titleBar;

    /**
     * startAnimation reads this inside onCreate, so a subclass must change it before calling
     * super.onCreate for the opening transition to follow it.
     */
    protected boolean showAnimation = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startAnimation();
        // Paired with unRegister in onDestroy.
        LoginRefreshManager.getInstance().register(this);
        // From API 33, a receiver registered at runtime must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED means only broadcasts from within the app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(commonReceiver, new IntentFilter("android.intent.action.refresh_main_dialog"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(commonReceiver, new IntentFilter("android.intent.action.refresh_main_dialog"));
        }
    }

    /**
     * @param isTransLucent 状态栏是否透明
     */
    protected void setStatusBarState(boolean isTransLucent, int color) {
        // Translucent status bars exist only from API 19, so below that this method does nothing
        // and mTintManager stays null.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(isTransLucent);
            // A new tint manager is created on each call; getTitleBar reads it to learn the status
            // bar height.
            mTintManager = new SystemBarTintManager(this);
            mTintManager.setStatusBarTintEnabled(true);
            mTintManager.setStatusBarTintColor(color);//通知栏所需颜色
            // 设置魅族状态栏文字图标颜色为暗色
            mTintManager.setStatusBarDarkMode(true, this);
            // These vendor proxy calls can throw on devices without that support; the failure is
            // only logged, and the tint set above still applies.
            try {
                StatusBarProxy.setImmersedWindow(this.getWindow(), true);
                StatusBarProxy.setStatusBarDarkIcon(this.getWindow(), true);
            } catch (Exception e) {
                JPLog.d(getClass().getSimpleName(), "设置魅族状态栏文字图片颜色失败");
                e.printStackTrace();
            }
        }
    }

    @TargetApi(19)
    @Override
    public void onBackPressed() {
        // Runs a shared-element exit transition where one is available and otherwise finishes;
        // either way the overridden finish below plays endAnimation.
        supportFinishAfterTransition();
    }

    @Override
    public void onClick(View v) {
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only the translucent-status bit is changed: OR sets it, and AND with the complement
        // clears it, leaving every other window flag as it was.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
        isActivityForeground = false;
        //统计页面结束
        JPStatistical.getInstance().initStatistTime();
        endtime = Utils.getInstance().getSystemCurrentTime(getApplicationContext());
        JPTencentMTA.onPause(this);
        JPUmeng.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        isActivityForeground = true;
        // Each resume starts a new statistics session, and onPause reinitialises the timing.
        JPStatistical.getInstance().resetSessionId();
        starttime = Utils.getInstance().getSystemCurrentTime(getApplicationContext());
        JPTencentMTA.onResume(this);
        JPUmeng.getInstance().onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginRefreshManager.getInstance().unRegister(this);
        // Removes the receiver registered in onCreate, so every creation is matched by exactly one
        // unregister.
        if (commonReceiver != null)
            unregisterReceiver(commonReceiver);

    }

    /**
     * Called for events posted under the "exit_app" tag; the string payload is ignored and the
     * activity simply finishes.
     */
    @Subscriber(tag = "exit_app")
    public void exitAppEventbus(String exit) {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so that the overridePendingTransition call applies to this
        // closing transition.
        endAnimation();
    }

    protected void startAnimation() {
        if (showAnimation)
            overridePendingTransition(com.pelvolin.lib.R.anim.push_right_in, com.pelvolin.lib.R.anim.push_left_out);
        else
            overridePendingTransition(0, 0);
    }

    protected void endAnimation() {
        if (showAnimation)
            overridePendingTransition(com.pelvolin.lib.R.anim.push_left_in, com.pelvolin.lib.R.anim.push_right_out);
        else
            overridePendingTransition(0, 0);
    }

    /**
     * Acts only when all three conditions hold: the action matches, no refresh notice is currently
     * shown, and this instance is in the foreground.
     */
    protected BroadcastReceiver commonReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.intent.action.refresh_main_dialog".equals(action)) {
                if (!isShowRefreshDialog) {
                    if (isActivityForeground) {
                        JPLog.i("", "menu_version dialog");
                        String box = intent.getStringExtra("x-menu-box");
                        String content = intent.getStringExtra("x-menu-content");
                        // The flag is raised before anything is displayed; for an empty box it
                        // stays false, and showActiveDialog returns at once.
                        isShowRefreshDialog = !TextUtils.isEmpty(box);
                        showActiveDialog(box, content);
                    }
                }
            }
        }
    };

    /**
     * 判断用户的登录状态
     */
    public boolean isLogin() {
        // When the user is not logged in, this call has a side effect: it opens the login screen.
        // Callers can therefore just return on false.
        boolean isLogin = UserPrefs.getInstance(getApplicationContext()).isLogin();

        if (!isLogin) {
            //未登录
            Controller.startActivity("com.pelvolin.ui.login.gui.JPUserLoginActivity");
        }

        return isLogin;
    }

    public TitleBar getTitleBar() {
        // The fragment lookup happens only once; after that the cached reference is reused.
        if (titleBar == null) {
            titleBar = (TitleBar) getSupportFragmentManager().findFragmentById(com.pelvolin.lib.R.id.title);
        }
        /**这里去重写titlebar的padding*/
        if (Build.VERSION.SDK_INT >= 19 && titleBar != null && titleBar.mainLayout != null && mTintManager != null) {
            titleBar.mainLayout.setPadding(0, mTintManager.getConfig().getStatusBarHeight(), 0, 0);
        }

        return titleBar;
    }

    public void showActiveDialog(String box, String content) {
        if (TextUtils.isEmpty(box))
            return;
        // The box values "1" and "2" skip image loading. Because the bitmap passed is null,
        // showPopStyle sends them on to the text dialog.
        if ("1".equals(box) || "2".equals(box)) {
            JPLog.i("", "menu_version 无图片，使用pop");
            showPopStyle(box, content, null);
        } else {
            // Any other box value is used as the image source. A load failure shows the text
            // dialog, and success shows the popup with the bitmap.
            GlideImageManager.getInstance().loadImageAsBitmap(this, box, new SimpleTarget<Bitmap>() {

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    JPLog.e("", "menu_version 图片加载失败，使用dialog");
                    showDialogStype(content);
                }

                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> arg1) {
                    JPLog.i("", "menu_version 图片加载成功 使用pop");
                    showPopStyle(box, content, bitmap);
                }
            });
        }
    }

    /**
     * Falls back to the text dialog in two cases: there is no bitmap, or building or showing the
     * popup throws.
     */
    private void showPopStyle(String box, String content, Bitmap bitmap) {
        if (bitmap == null) {
            showDialogStype(content);
        } else {
            try {
                Active919View activeView = new Active919View(BaseFragmentActivity.this, box, bitmap);
                activeView.showPopupWin(getWindow().getDecorView());
            } catch (Exception e) {
                JPLog.e("", "menu_version 使用pop异常");
                showDialogStype(content);
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so only its button dismisses it. That button clears the
     * shared flag and calls startMainActivity with the arguments 1, false and true.
     */
    private void showDialogStype(String content) {
        CustomDialog.Builder builder = new CustomDialog.Builder(BaseFragmentActivity.this);
        builder.setTitleVisible(false);
        builder.setMessage(content);
        builder.setPositiveButton("知道了",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isShowRefreshDialog = false;
                        ControllerUtil.startMainActivity(1, false, true);
                    }
                });
        builder.setCancelable(false);
        builder.create().show();
    }
}
