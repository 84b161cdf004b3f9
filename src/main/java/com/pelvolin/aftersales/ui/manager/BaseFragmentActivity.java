/*
 * Base activity that applies slide transitions on open and finish and records resume and pause
 * times with analytics calls. It also offers an optional tinted translucent status bar and a
 * lazily found title fragment. It listens for a refresh broadcast that can show an image popup or
 * a text dialog. The receiver is registered in onCreate and unregistered in onDestroy. Static
 * flags shared by all instances let only a resumed activity show the popup, and only one at a
 * time.
 */
package com.pelvolin.aftersales.ui.manager;
import com.pelvolin.ui.manager.SystemBarTintManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.aftersales.AftersalesApp;
import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.common.gui.TitleBar;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.aftersales.ui.Controller;
import com.pelvolin.aftersales.util.ControllerUtil;
import com.pelvolin.util.JPLog;
import com.pelvolin.aftersales.util.JPUmeng;
import com.pelvolin.aftersales.util.UserPrefs;
import com.pelvolin.aftersales.util.Utils;
import com.pelvolin.aftersales.util.imageLoader.GlideImageManager;
import com.pelvolin.aftersales.view.Active919View;
import com.pelvolin.aftersales.view.CustomDialog;
import com.meizu.flyme.reflect.StatusBarProxy;

import org.simple.eventbus.Subscriber;

public class BaseFragmentActivity extends FragmentActivity implements
        View.OnClickListener {

    public static final String ACTION_EXIT = "com.pelvolin.ui.intent.EXIT";
    private TitleBar titleBar;
    /**
     * Timestamps taken in onResume and onPause respectively; both stay empty until the first
     * resume.
     */
    public String starttime = "";
    public String endtime = "";
    /**
     * Read by startAnimation inside super.onCreate, so a subclass must set it at field
     * initialization to affect the entry transition.
     */
    protected boolean showAnimation = true;

    /**
     * Static, so one visible refresh popup or dialog blocks others in every activity; it is set
     * when a non-empty box arrives and cleared by the dialog's button.
     */
    public static boolean isShowRefreshDialog = false;
    /**
     * Static flag written by every instance's onResume and onPause, so it reflects the last such
     * call in any activity.
     */
    public static boolean isForeground = false;
    /**
     * Per-instance flag that gates the refresh broadcast, so only the resumed activity reacts.
     */
    private boolean isActivityForeground = false;

    protected SystemBarTintManager mTintManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AftersalesApp.init(this.getApplication());

        startAnimation();

        IntentFilter intentfilter = new IntentFilter("android.intent.action.refresh_main_dialog");
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps do
        // not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(commonReceiver, intentfilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(commonReceiver, intentfilter);
        }
    }

    /**
     * Does nothing below API 19. Otherwise it sets translucency and creates the tint manager that
     * getTitleBar later uses for padding, with id as the tint color. Vendor status bar calls that
     * throw are logged and skipped.
     */
    protected void setStatusBarState(boolean fitsSystem, int id) {
        if (Build.VERSION.SDK_INT >= 19) {
            //透明状态栏
            setTranslucentStatus(fitsSystem);
            mTintManager = new SystemBarTintManager(this);
            mTintManager.setStatusBarTintEnabled(true);
            mTintManager.setStatusBarTintColor(id);
            mTintManager.setStatusBarDarkMode(true, this);

            try {
                StatusBarProxy.setImmersedWindow(getWindow(), true);
                StatusBarProxy.setStatusBarDarkIcon(getWindow(), true);
            } catch (Exception e) {
                JPLog.d(getClass().getSimpleName(), "设置魅族状态栏文字图片颜色失败");
                e.printStackTrace();
            }
        }

    }

    /**
     * 设置状态栏透明
     */
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only this bit changes; all other window flags stay as they were, and setAttributes
        // applies the change.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
        isActivityForeground = false;
        JPStatistical.getInstance().initStatistTime();
        Utils utils = Utils.getInstance();
        endtime = utils.getSystemCurrentTime(this.getApplicationContext());
        JPUmeng.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume() ;
        isForeground = true;
        isActivityForeground = true;
        JPStatistical.getInstance().resetSessionId();
        Utils utils = Utils.getInstance();
        starttime = utils.getSystemCurrentTime(this.getApplicationContext());
        JPUmeng.getInstance().onResume(this);
    }

    public boolean isLogin() {
        UserPrefs userPrefs = UserPrefs.getInstance(getApplicationContext());
        // A logged-out result also starts the login activity as a side effect.
        boolean isLogin = userPrefs.isLogin();
        if (!isLogin) {
            Controller.startActivity("com.pelvolin.ui.login.gui.JPUserLoginActivity");
        }
        return isLogin;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


        if(commonReceiver!=null)
        {
            unregisterReceiver(commonReceiver);
        }
    }


    /**
     * Finishes this activity when an event tagged exit_app is posted to an event bus this instance
     * is registered with.
     */
    @Subscriber(tag = "exit_app")
    public void exitAppEventbus(String s) {
        finish();
    }


    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the transition applies to this activity's exit.
        endAnimation();
    }

    protected void startAnimation() {
        if (showAnimation) {
            overridePendingTransition(R.anim.push_right_in,
                    R.anim.push_left_out);
        } else {
            overridePendingTransition(0, 0);
        }
    }

    protected void endAnimation() {
        if (showAnimation) {
            overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_right_out);
        } else {
            overridePendingTransition(0, 0);
        }
    }

    public TitleBar getTitleBar() {
        if(titleBar==null){
            titleBar=(TitleBar) getSupportFragmentManager().findFragmentById(
                    R.id.title);
        }
        // Sets top padding equal to the status bar height so the title sits below the translucent
        // bar. This needs mTintManager from setStatusBarState. Because the padding is set, not
        // added, repeated calls do not stack.
        if (Build.VERSION.SDK_INT >=19 && titleBar != null && titleBar.mainLayout != null && mTintManager != null){
            titleBar.mainLayout.setPadding(0, mTintManager.getConfig().getStatusBarHeight(), 0, 0);
        }

        return titleBar;
    }






    protected BroadcastReceiver commonReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("android.intent.action.refresh_main_dialog".equals(action)) {
                // Ignored while a popup is already showing or this activity is not resumed. An
                // empty box leaves the flag false, and showActiveDialog returns at once.
                if(!isShowRefreshDialog && isActivityForeground){
                    JPLog.i("","menu_version dialog");
                    String box = intent.getStringExtra("x-menu-box");
                    String content = intent.getStringExtra("x-menu-content");
                    isShowRefreshDialog = !TextUtils.isEmpty(box);
                    showActiveDialog(box, content);
                }
            }
        }
    };


    /**
     * 显示活动弹窗
     */
    public void showActiveDialog(final String box, final String content) {
        if (TextUtils.isEmpty(box)) {
            return;
        }
        // Box values 1 and 2 take the no-bitmap path, which ends in the text dialog. For example,
        // box "2" leads to showPopStyle with null, then showDialogStype(content). Any other value
        // is passed to the image loader as the image source.
        if ("1".equals(box) || "2".equals(box)) {
            JPLog.i("","menu_version 无图片，使用pop");
            showPopStyle(box, content, null);
        } else {
            // 加载图片，如果有图片使用pop
            GlideImageManager.getInstance().loadImageAsBitmap(this, box, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    JPLog.i("","menu_version 图片加载成功 使用pop");
                    showPopStyle(box, content, resource);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    JPLog.e("","menu_version 图片加载失败，使用dialog");
                    showDialogStype(content);
                }
            });
        }
    }

    private void showPopStyle(String box, String content, Bitmap bitmap) {
        if (null == bitmap) { // 无图使用dialog
            showDialogStype(content);
        } else {
            // If building or showing the popup throws, the text dialog is shown instead, so the
            // content still appears.
            try {
                Active919View activeView = new Active919View(this, box, bitmap);
                activeView.showPopupWin(getWindow().getDecorView());
            } catch (Exception e) {
                JPLog.e("","menu_version 使用pop异常");
                showDialogStype(content);
            }
        }
    }

    private void showDialogStype(String content) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitleVisible(false);
        builder.setMessage(content);
        // The dialog cannot be cancelled, so this button is the only way out; it clears the shared
        // flag and then starts the main activity.
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                isShowRefreshDialog = false;
                ControllerUtil.startMainActivity(1, false, true);
            }

        });
        builder.setCancelable(false);
        builder.create().show();
    }
}
