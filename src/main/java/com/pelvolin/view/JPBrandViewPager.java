/*
 * Extends ViewPager to decide with its parent who owns a drag. On touch-down it asks the parent
 * not to intercept. During a move it hands the gesture back when the drag is mostly vertical, or,
 * when the first-page flag is set, when the drag is horizontal and to the right. It also pauses an
 * auto-scroll runnable while a finger is down and posts it again after the delay when the finger
 * lifts or the touch is cancelled.
 */
package com.pelvolin.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * JPBrandViewPager
 * 
 * @功能 自定义ViewPager，处理手势冲突
 * @包含 设置第一页是否能滑动出去，把触摸事件拦截，不让父控件获取
 */
public class JPBrandViewPager extends ViewPager {
	private boolean isFirstPageIntercept;
	private Handler handler;
	private Runnable runnable;
	private long delay;

	public JPBrandViewPager(Context context) {
		// Passes null attributes to the two-argument constructor.
		super(context, null);
	}

	public JPBrandViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Down-point coordinates in pixels, used to measure drag direction; they are reset to zero on
	 * up.
	 */
	private int startY;
	private int startX;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		int y =  (int) event.getY();
		int x =  (int) event.getX();

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			startY = y;
			startX = x;
			getParent().requestDisallowInterceptTouchEvent(true);
			break; // 不拦截
		case MotionEvent.ACTION_UP:
			startY = 0;
			startX = 0;
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		case MotionEvent.ACTION_MOVE:
			int detlaY = Math.abs(startY - y);
			int detlaX = Math.abs(startX - x);
			// For example, from (100,100) to (104,130): dY 30 is greater than dX 4 and more than
			// 10, so the parent may take over and scroll vertically.
			if (detlaY > detlaX && detlaY > 10) {
				getParent().requestDisallowInterceptTouchEvent(false);// touch事情交给父控件处理
			}
			// This check looks only at the flag and the drag direction. x minus startX above 5
			// means the finger moved right.
			if (isFirstPageIntercept  && detlaX > detlaY && (x - startX) > 5) {
				getParent().requestDisallowInterceptTouchEvent(false);//touch事件交给父控件处理
			}
			break;
		}

		return super.onInterceptTouchEvent(event);
	}

	/**
	 * 设置第一页是否能滑动出界面
	 * @param isFirstPageIntercept
	 */
	public void setFirstPageIntercept(boolean isFirstPageIntercept) {
		this.isFirstPageIntercept = isFirstPageIntercept;
	}

	/**
	 * Auto-scroll pausing stays off until a handler is supplied here.
	 */
	public void setHandler(Handler mHandler, Runnable runnable, long delay) {
		handler = mHandler;
		this.runnable = runnable;
		this.delay = delay;
	}

	public void setRunnable(Runnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (handler != null)
				handler.removeCallbacks(runnable);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (handler != null)
				handler.postDelayed(runnable, delay);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

}
