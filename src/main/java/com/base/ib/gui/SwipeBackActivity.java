/*
 * Adds swipe-to-go-back on top of BaseFragmentActivity through a SwipeBackHelper. The helper is
 * created in onCreate, completed in onPostCreate and released in onDestroy. Screens opened from a
 * push (push_noti above 0) have the gesture turned off. setContentView also colours the status
 * bar, and findViewById falls back to the helper's views.
 */
package com.base.ib.gui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.base.ib.Logger;
import com.base.ib.swipebacklayout.SwipeBackHelper;
import com.base.ib.swipebacklayout.SwipeBackLayout;
import com.base.ib.utils.StatusBarUtils;
import com.pelvolin.lib.R;

public class SwipeBackActivity extends BaseFragmentActivity {

    public SwipeBackHelper mHelper;
    /**
     * Read from the "push_noti" intent extra; 0 when the extra is absent.
     */
    public int push_noti = 0;
    protected com.pelvolin.ui.manager.SystemBarTintManager mTintManager;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHelper != null) {
            mHelper.release();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper must exist before onPostCreate and any getSwipeBackLayout call, because those
        // use mHelper without a null check.
        mHelper = new SwipeBackHelper(this);
        mHelper.onActivityCreate();
        if (getIntent() != null) {
            push_noti = getIntent().getIntExtra("push_noti", 0);
        }
        Logger.log("tracer", getClass().getSimpleName() + " onCreate# push_noti=" + push_noti);
        // Example: an intent with push_noti=1 turns off the swipe gesture, while the default 0
        // leaves it on.
        if (push_noti > 0) {
            setSwipeBackEnable(false);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setStatusBar();
    }

    protected void setStatusBar() {
        // API 23 and later get white; older versions get the common_grey_33 resource colour.
        int barcolor = Build.VERSION.SDK_INT >= 23 ? Color.WHITE
                : getResources().getColor(R.color.common_grey_33);
        StatusBarUtils.setStatusBarColor(this, barcolor, 0);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Passes showAnimation so the helper sets itself up to match whether transitions are
        // enabled.
        mHelper.onPostCreate(showAnimation);
    }

    /**
     * 调用底层的findViewById方法，找不到时从滑动辅助类中查找
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        // Views that the activity's own hierarchy does not contain are looked up in the helper,
        // and only once mHelper exists.
        View v = super.findViewById(id);
        if (v == null && mHelper != null)
            return (T) mHelper.findViewById(id);
        return (T) v;
    }

    /**
     * 获取滑动Layout，可在Activity OnCreate中设置一些滑动属性
     */
    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }

    /**
     * 设置是否可滑动
     */
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    /**
     * 滑动finish activity
     */
    public void scrollToFinishActivity() {
        getSwipeBackLayout().scrollToFinishActivity();
    }

}
