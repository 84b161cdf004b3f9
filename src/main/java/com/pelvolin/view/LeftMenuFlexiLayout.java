/*
 * Watches each touch gesture and, once the finger has moved slop pixels on either axis, fixes its
 * direction for the rest of the gesture. Horizontal gestures are fed to the CustomViewAbove of the
 * SlidingMenu found on attach, while the children receive a cancel. Other gestures dispatch
 * normally.
 */
package com.pelvolin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jeremyfeinstein.slidingmenu.lib.CustomViewAbove;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.pelvolin.ui.R;
import com.pelvolin.view.listview.FlexiLayout;

/**
 * 横向滑动时将触摸事件交给SlidingMenu处理，并取消子视图的事件
 */
public class LeftMenuFlexiLayout extends FlexiLayout {
	private boolean isHorizontal, isDecided;
	private final int slop = 10;
	private int downX = 0;
	private int downY = 0;
	private CustomViewAbove mCustomViewAbove;

	public LeftMenuFlexiLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LeftMenuFlexiLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LeftMenuFlexiLayout(Context context) {
		super(context);
	}


	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		init();
	}

	private void init(){
		// The lookup goes through the root view, so it only works once attached; if no SlidingMenu
		// is found, horizontal gestures are still cancelled for the children but reach no menu.
		SlidingMenu slidingMenu = (SlidingMenu) getRootView().findViewById(R.id.slidingmenumain);
		if(slidingMenu != null)
			mCustomViewAbove = slidingMenu.getCustomViewAbove();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		initDirection(ev);
		boolean result = false;
		if (isDecided && isHorizontal) {
			if(mCustomViewAbove != null)
				mCustomViewAbove.doTouchEvent(ev);
			// The menu receives the original action first; the event is then rewritten to
			// ACTION_CANCEL so the children drop any press or scroll, and true keeps the gesture
			// with this view.
			ev.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(ev);
			result = true;
		}else{
			result = super.dispatchTouchEvent(ev);
		}
		return result;
	}
	
	private void initDirection(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isDecided = false;
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isDecided) {
				int moveX = (int) ev.getX();
				int moveY = (int) ev.getY();
				int defX = Math.abs(moveX - downX);
				int defY = Math.abs(moveY - downY);
				// Example: down at (100,100) and move to (112,104) give defX 12 and defY 4; 12 is
				// not under slop, so the gesture is decided as horizontal since 12 > 4.
				if (defX == 0 && defY == 0)
					isDecided = false;
				else if(defX < slop && defY < slop){
					// 移动距离未超过阈值，暂不判定方向
				}else{
					isDecided = true;
					isHorizontal = defX > defY;
				}
			}
			break;
		}
	}

}
