/*
 * Shows short text or custom views as toast-like popups for the app context. When the cached
 * overlay permission flag is set, the view goes into its own window through WindowManager, and a
 * Handler posts timerRunnable to remove it after the given milliseconds. Otherwise the view is
 * handed to a platform Toast. A single shared instance holds the current toastView and the
 * mViewAdded flag, and every showToast call detaches the previous window view before building the
 * next one.
 */
package com.pelvolin.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvolin.lib.AppContext;
import com.pelvolin.ui.R;
import com.pelvolin.util.DeviceInfoUtil;
import com.pelvolin.util.Utils;

public class CustomToastView {
    /**
     * Bound to the Looper of the thread that first builds the singleton, so timerRunnable runs
     * there; that thread needs a Looper or construction throws.
     */
    private Handler mHandler = new Handler();

    public static final int LENGTH_SHORT = 2 * 1000;
    public static final int LENGTH_LONG = 3 * 1000 + 500;
    private static CustomToastView mCustomToastView;

    private WindowManager.LayoutParams mWLayoutParams;
    private WindowManager mWindowManager;
    private View toastView;

    private static Context mContext;
    /**
     * Refreshed on each getInstance call, so a permission granted or revoked later is picked up by
     * the next caller.
     */
    private static boolean hasAuthorFloatWin;
    /**
     * True only while toastView sits in a window this class added, which keeps removeView from
     * touching views shown by a system Toast.
     */
    private boolean mViewAdded;

    private CustomToastView() {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        }
        if (mWLayoutParams == null) {
            initWindowParam();
        }
    }

    public static CustomToastView getInstance() {
        // The static context and permission flag are reassigned before the instance check, so they
        // change even when the existing instance is returned.
        mContext = AppContext.getContext();
        hasAuthorFloatWin = DeviceInfoUtil.getInstance().hasAuthorFloatWin();

        if (mCustomToastView == null) {
            synchronized (CustomToastView.class) {
                if (mCustomToastView == null)
                    mCustomToastView = new CustomToastView();
            }
        }
        return mCustomToastView;
    }

    private void initWindowParam() {
        mWLayoutParams = new WindowManager.LayoutParams();
        mWLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        mWLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWLayoutParams.gravity = Gravity.CENTER;
        mWLayoutParams.format = PixelFormat.TRANSLUCENT;
        if (android.os.Build.VERSION.SDK_INT < 25) {
            mWLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            mWLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        mWLayoutParams.packageName = mContext.getPackageName();
        mWLayoutParams.windowAnimations = android.R.style.Animation_Toast;

        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        // With CENTER gravity, y moves the window down from the middle by a fifth of the screen
        // height, e.g. 384 px on a 1920 px tall display.
        mWLayoutParams.y = displayMetrics.heightPixels / 5;
    }

    private View getDefaultToastView() {
        TextView toastView = new TextView(mContext);
        toastView.setGravity(Gravity.CENTER);
        toastView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        toastView.setTextColor(0xffffffff);
        toastView.setFocusable(false);
        toastView.setClickable(false);
        toastView.setFocusableInTouchMode(false);
        toastView.setBackgroundColor(mContext.getResources().getColor(R.color.toast_bg));
        toastView.setLineSpacing(Utils.getInstance().dip2px(mContext, 2), 1);
        toastView.setPadding(Utils.getInstance().dip2px(mContext, 20), Utils.getInstance().dip2px(mContext, 10),
                Utils.getInstance().dip2px(mContext, 20), Utils.getInstance().dip2px(mContext, 10));
        // Caps the text width at 80% of the width Utils reports, e.g. 864 px for 1080 px, so long
        // messages wrap.
        toastView.setMaxWidth((int) (Utils.getInstance().getWidth(mContext) * 0.8));
        return toastView;
    }

    /**
     * Detaches only a view this class added to the window manager, and cancels the pending
     * auto-hide with it; system-toast views are left to Toast.
     */
    final void removeView() {
        // A view with no parent was never attached or is already gone, so there is nothing to
        // detach.
        if (toastView != null && toastView.getParent() != null) {
            if (mViewAdded) {
                mViewAdded = false;
                mWindowManager.removeView(toastView);
                mHandler.removeCallbacks(timerRunnable);
            }
        }
    }

    public void showToast(String message, int duration) {
        removeView();
        toastView = getDefaultToastView();
        if (toastView instanceof TextView) {
            TextView v = (TextView) toastView;
            v.setText(message);
        }
        show(duration);
    }

    public void showToast(int head, int duration) {
        String msg = mContext.getString(head);
        showToast(msg, duration);
    }

    public void showToast(View view, int duration) {
        removeView();
        toastView = view;
        show(duration);
    }

    /**
     * The window path treats duration as milliseconds (LENGTH_SHORT 2000, LENGTH_LONG 3500);
     * without permission it is mapped to the Toast short/long constant.
     */
    private void show(int duration) {
        if (hasAuthorFloatWin) {
            // Guards against adding a view that is still attached, which WindowManager rejects
            // with IllegalStateException.
            removeView();
            try {
                mWindowManager.addView(toastView, mWLayoutParams);
                mViewAdded = true;
                // Any earlier pending removal was cancelled by removeView, so at most one timer is
                // pending at a time.
                mHandler.postDelayed(timerRunnable, duration);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else {
            showSystemToast(duration);
        }
    }

    private void showSystemToast(int duration) {
        Toast systemToast = new Toast(mContext);
        systemToast.setView(toastView);
        // Any value from LENGTH_LONG up maps to the long Toast and anything lower to the short
        // one, e.g. 2000 gives short and 3500 gives long.
        systemToast.setDuration(duration >= LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        systemToast.show();
    }

    private final Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Wrapped so that a removal failure on the Handler thread is logged instead of
                // propagating.
                removeView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
