/*
 * Contract for an activity whose swipe-back layout can be fetched, toggled, or scrolled away to
 * finish it.
 */
package com.pelvolin.ui.common.gui.swipebacklayout;
import com.base.ib.swipebacklayout.SwipeBackLayout;

public interface SwipeBackActivityBase {

    SwipeBackLayout getSwipeBackLayout();

    void setSwipeBackEnable(boolean enable);

    void scrollToFinishActivity();

}
