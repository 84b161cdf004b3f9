package com.pelvolin.swipebacklayout;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.base.ib.swipebacklayout.SwipeBackHelper;
import com.base.ib.swipebacklayout.SwipeBackLayout;
import com.pelvolin.ui.common.gui.swipebacklayout.SwipeBackActivityBase;
import com.pelvolin.ui.manager.BaseFragmentActivity;
import com.pelvolin.view.JPShareDialog;

/**
 * A BaseFragmentActivity that the user can close by swiping from the left edge, under a white
 * status bar (translucent status with a tint).
 */
public class BaseSwipeBackActivity extends BaseFragmentActivity implements SwipeBackActivityBase {

    private SwipeBackHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarState(true, Color.WHITE);
        mHelper = new SwipeBackHelper(this);
        mHelper.onActivityCreate();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mHelper.onPostCreate(showAnimation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHelper != null) {
            mHelper.release();
        }
    }

    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        if (v == null && mHelper != null) {
            return mHelper.findViewById(id);
        }
        return v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        getSwipeBackLayout().scrollToFinishActivity();
    }

    /**
     * A result that came back from sharing (isShare) also tells the share dialog.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data, boolean isShare) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isShare) {
            JPShareDialog.shareSuccess(resultCode);
        }
    }
}
