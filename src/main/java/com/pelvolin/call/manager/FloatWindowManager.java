/*
 * Shows and hides one floating call-timer window over other apps, keeping the view, its layout
 * params and the WindowManager in static fields. createFloatView inflates the layout, adds it to
 * the window manager and attaches a FloatListener that drags the window and snaps it to a side.
 * FloatListener edits the same LayoutParams object, so a position survives removal unless
 * removeFloatView is asked to clear it. setFloatViewText updates the timer label while the view
 * exists.
 */
package com.pelvolin.call.manager;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.pelvolin.lib.R;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.Utils;

/**
 * 浮动窗口管理类
 */
public class FloatWindowManager {

	private static boolean isShow = false;
	private static TextView float_timer;

	private static WindowManager mWindowManager;
	private static LayoutParams mLayoutParams;
	private static View mFloatWindowView;

	public static void createFloatView(Context context) {

		// isShow makes repeated calls no-ops until removeFloatView resets it, so at most one
		// window is added.
		if (!isShow) {
			isShow = true;
		}else
			return;

		WindowManager windowManager = getWindowManager(context);

		if (mFloatWindowView == null) {
			// Reuses the cached params when they were not cleared, so the window reappears where
			// it was last dragged.
			mLayoutParams = getLayoutParams(context);

			LayoutInflater inflater = LayoutInflater.from(context);
			mFloatWindowView = inflater.inflate(R.layout.converse_floatwindow, null);
			mFloatWindowView.setClickable(true);
			mFloatWindowView.setLayoutParams(mLayoutParams);

			float_timer = (TextView) mFloatWindowView.findViewById(R.id.float_timer);

			windowManager.addView(mFloatWindowView, mLayoutParams);

			//设置触摸侦听
			FloatListener mFloatListener = new FloatListener(context, mFloatWindowView, windowManager, mLayoutParams);
			mFloatListener.setMoveAble(true);
			mFloatListener.setKeepSide(true);
			mFloatWindowView.setOnTouchListener(mFloatListener);

		}
	}

	public static void removeFloatView(Context context, boolean isClearPosition) {
		// Both the flag and a live view are required, so removing twice or before creating does
		// nothing.
		if ((isShow) && (mFloatWindowView != null)) {
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(mFloatWindowView);
			mFloatWindowView = null;

			// With isClearPosition true the next createFloatView builds fresh params and the
			// window returns to its starting spot.
			if (isClearPosition)//清除通话窗口保存的位置参数
				mLayoutParams = null;

			isShow = false;
		}
	}

	public static void setFloatViewText(String str) {
		if (float_timer != null)
			float_timer.setText(str);
	}

	/**
	 * The WindowManager from the first context passed in is cached and reused for all later calls.
	 */
	private static WindowManager getWindowManager(Context context) {
		if (mWindowManager == null) {
			mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		}
		return mWindowManager;
	}

	private static LayoutParams getLayoutParams(Context context) {
		if (mLayoutParams == null) {
			mLayoutParams = new LayoutParams();

			// 设置window type
			if (Build.VERSION.SDK_INT >= 26) {
				mLayoutParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
			} else if (Build.VERSION.SDK_INT >= 19) {// API 19及以上使用TYPE_TOAST
				JPLog.i("calltag","TYPE_TOAST");
				mLayoutParams.type = LayoutParams.TYPE_TOAST;

			} else {
				JPLog.i("calltag","TYPE_SYSTEM_ALERT");
				mLayoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
			}

			// 设置图片格式，效果为背景透明
			mLayoutParams.format = PixelFormat.TRANSLUCENT;

			// 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
			mLayoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;

			// 调整悬浮窗显示的停靠位置为左下角
			mLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;

			// 设置窗口初始停靠位置
			mLayoutParams.x = Utils.getInstance().dip2px(context, 10);
			mLayoutParams.y = Utils.getInstance().dip2px(context, 101);

			// 设置悬浮窗口长宽数据
			mLayoutParams.width = Utils.getInstance().dip2px(context, 60);
			mLayoutParams.height = Utils.getInstance().dip2px(context, 60);

		}
		return mLayoutParams;
	}

	public static boolean isShow() {
		return isShow;
	}

}
