package com.pelvolin.ui.manager;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Paints the area behind a translucent status bar: a view of the status bar's height is put at the
 * top of the window's decor view and takes the tint colour.
 */
public class SystemBarTintManager {

    private final SystemBarConfig mConfig;
    private final View mStatusBarTintView;

    public SystemBarTintManager(Activity activity) {
        mConfig = new SystemBarConfig(activity);
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        mStatusBarTintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mConfig.getStatusBarHeight());
        params.gravity = Gravity.TOP;
        mStatusBarTintView.setLayoutParams(params);
        mStatusBarTintView.setVisibility(View.GONE);
        decorView.addView(mStatusBarTintView);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintColor(int color) {
        mStatusBarTintView.setBackgroundColor(color);
    }

    /**
     * Dark status bar icons (for a light tint) where the system offers them (Android 6.0 and up).
     */
    public void setStatusBarDarkMode(boolean darkmode, Activity activity) {
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (darkmode) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    public SystemBarConfig getConfig() {
        return mConfig;
    }

    public View getmStatusBarTintView() {
        return mStatusBarTintView;
    }

    public static class SystemBarConfig {
        private final int mStatusBarHeight;

        private SystemBarConfig(Activity activity) {
            Resources res = activity.getResources();
            int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
            mStatusBarHeight = resourceId > 0 ? res.getDimensionPixelSize(resourceId) : 0;
        }

        public int getStatusBarHeight() {
            return mStatusBarHeight;
        }
    }
}
