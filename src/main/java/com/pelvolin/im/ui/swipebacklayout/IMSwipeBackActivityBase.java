package com.pelvolin.im.ui.swipebacklayout;
import com.base.ib.swipebacklayout.SwipeBackLayout;

/**
 * 支持滑动返回的Activity接口。
 */
public interface IMSwipeBackActivityBase {
	
	/**
	 * 获取SwipeBackLayout对象。
	 */
	public SwipeBackLayout getSwipeBackLayout();

	/**
	 * 设置是否可以滑动。
	 */
	public void setSwipeBackEnable(boolean enable);

	/**
	 * 滑动结束掉当前Activity。
	 */
	public void scrollToFinishActivity();

}
