package com.pelvolin.im.ui.swipebacklayout;

import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;

/**
 * Base of the chat module's screens: a host swipe-back screen, seen through the module's own
 * interface.
 */
public class IMSwipeBackActivity extends BaseSwipeBackActivity implements IMSwipeBackActivityBase {
}
