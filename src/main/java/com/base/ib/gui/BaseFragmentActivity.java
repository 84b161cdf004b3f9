/*
 * Base activity that adds itself to ActivityRegistry and listens for a refresh_main_dialog
 * broadcast that shows a menu image popup. On pause and resume it updates the statistics timers,
 * posts ON_PAUSE or ON_RESUME on EventBus and records page start and end times. On an
 * app_back_to_front event it checks the clipboard and shows a search or register dialog.
 * isForeground is set in onResume and cleared in onPause, and it gates both popups so only the
 * visible activity shows them. Subclasses overriding lifecycle methods must call super, so
 * registration in onCreate stays paired with removal in onDestroy.
 */
package com.base.ib.gui;
import com.pelvolin.ui.fragment.TitleBar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.base.ib.ActivityRegistry;
import com.base.ib.Logger;
import com.base.ib.clipboard.ClipboardDispatcher;
import com.base.ib.statist.StatisticsTimer;
import com.base.ib.statist.event.EventStatistics;
import com.base.ib.statist.PageStatistics;
import com.base.ib.utils.PopupDialogHelper;
import com.base.ib.utils.TimeUtils;
import com.pelvolin.lib.R;
import com.pelvolin.ui.manager.SystemBarTintManager;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Replaced in onCreate by the simple name of the concrete subclass, so log lines name the real
     * activity.
     */
    public String TAG = "";
    protected Context mContext;

    private TitleBar titleBar;
    protected SystemBarTintManager mTintManager;
    public String starttime = "", endtime = "";
    private boolean isForeground = false;
    /**
     * startAnimation reads this inside onCreate, so a subclass must set it before calling
     * super.onCreate. finish reads it again through endAnimation.
     */
    protected boolean showAnimation = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startAnimation();

        mContext = this;
        TAG = getClass().getSimpleName();
        ActivityRegistry.getInstance().addActivity(this);

        // The export flag exists only from API 33; with RECEIVER_NOT_EXPORTED the receiver accepts
        // broadcasts only from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(commonReceiver, new IntentFilter("android.intent.action.refresh_main_dialog"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(commonReceiver, new IntentFilter("android.intent.action.refresh_main_dialog"));
        }
    }

    @Override public void onBackPressed() {
        supportFinishAfterTransition();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
        StatisticsTimer.getInstance().pauseTiming();

        PageStatistics.onPause(this);
        EventStatistics.getInstance().onPause(this);

        // With this EventBus the second argument is the tag, so subscribers tagged ON_PAUSE
        // receive the same string as their payload.
        EventBus.getDefault().post("ON_PAUSE", "ON_PAUSE");
        onPageEnd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        StatisticsTimer.getInstance().resumeTiming();

        PageStatistics.onResume(this);
        EventStatistics.getInstance().onResume(this);

        EventBus.getDefault().post("ON_RESUME", "ON_RESUME");
        onPageStart();
    }

    /**
     * Runs when an app_back_to_front event reaches this instance. Checking isForeground keeps
     * background activities in the stack from also checking the clipboard.
     */
    @Subscriber(tag = "app_back_to_front") public void onAppBackToFront(String data) {
        Logger.log(TAG, "onAppBackToFront# onFront " + isForeground);
        if (isForeground) {
            ClipboardDispatcher.getInstance().checkClipboard(new ClipboardDispatcher.ClipboardListener() {
                @Override public void onResult(int type, String res) {
                    // res is the clipboard result. TYPE_SEARCH opens the search dialog,
                    // TYPE_INVITE_CODE opens the register dialog, and any other type shows
                    // nothing.
                    if (type == ClipboardDispatcher.TYPE_SEARCH) {
                        PopupDialogHelper.getInstance().showSearchDialog(BaseFragmentActivity.this,
                                res);
                    } else if (type == ClipboardDispatcher.TYPE_INVITE_CODE) {
                        PopupDialogHelper.getInstance().showRegisterDialog(
                                BaseFragmentActivity.this, res);
                    }
                }
            });
        }
    }

    /**
     * Passes the x-menu-box and x-menu-content string extras to showMenuImagePopup, but only while
     * this activity is in front.
     */
    protected BroadcastReceiver commonReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.intent.action.refresh_main_dialog".equals(action) && isForeground) {
                Logger.log("", "menu_version dialog");
                String menuBoxJson = intent.getStringExtra("x-menu-box");
                String menuContentJson = intent.getStringExtra("x-menu-content");
                PopupDialogHelper.getInstance().showMenuImagePopup(BaseFragmentActivity.this,
                        menuBoxJson, menuContentJson);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate; leaving the receiver registered would
        // leak this activity.
        ActivityRegistry.getInstance().removeActivity(this);
        if (commonReceiver != null) {
            unregisterReceiver(commonReceiver);
        }
    }

    /**
     * Called on every resume, and onPageEnd on every pause, so starttime and endtime always
     * describe the latest visible span.
     */
    protected void onPageStart() {
        starttime = TimeUtils.getCurrentTime();
    }

    protected void onPageEnd() {
        endtime = TimeUtils.getCurrentTime();
    }

    /**
     * Every instance receiving the exit_app event finishes, which closes all such activities
     * together.
     */
    @Subscriber(tag = "exit_app") public void exitAppEventbus(String content) {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition takes effect only when called right after finish, so the exit
        // animation is set here.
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

    /**
     * Looks up the fragment with id R.id.title on first use and caches it. If the layout has no
     * such fragment it returns null and tries again on the next call.
     */
    public TitleBar getTitleBar() {
        if (titleBar == null) {
            FragmentManager manager = getSupportFragmentManager();
            titleBar = (TitleBar) manager.findFragmentById(R.id.title);
        }
        return titleBar;
    }
}
