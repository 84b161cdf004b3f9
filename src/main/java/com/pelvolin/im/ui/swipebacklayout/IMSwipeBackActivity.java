package com.pelvolin.im.ui.swipebacklayout;

import com.base.ib.gui.SwipeBackActivity;

/**
 * Base of the chat module's screens: a host swipe-back screen, seen through the module's own
 * interface.
 */
public class IMSwipeBackActivity extends SwipeBackActivity implements IMSwipeBackActivityBase {
}
