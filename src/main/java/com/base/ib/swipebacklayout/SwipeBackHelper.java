package com.base.ib.swipebacklayout;

import android.app.Activity;
import android.view.View;

/**
 * Gives an activity a SwipeBackLayout: made in onActivityCreate, wrapped around the content in
 * onPostCreate.
 */
public class SwipeBackHelper {

    private Activity mActivity;
    private SwipeBackLayout mSwipeBackLayout;

    public SwipeBackHelper(Activity activity) {
        mActivity = activity;
    }

    public void onActivityCreate() {
        mSwipeBackLayout = new SwipeBackLayout(mActivity);
    }

    /**
     * A screen that opens without its slide animation is not swiped back either.
     */
    public void onPostCreate(boolean showAnimation) {
        mSwipeBackLayout.attachToActivity(mActivity);
        if (!showAnimation) {
            mSwipeBackLayout.setEnableGesture(false);
        }
    }

    public View findViewById(int id) {
        if (mSwipeBackLayout != null) {
            return mSwipeBackLayout.findViewById(id);
        }
        return null;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    public void release() {
        if (mSwipeBackLayout != null) {
            mSwipeBackLayout.release();
        }
        mActivity = null;
    }
}
