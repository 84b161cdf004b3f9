/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu), not the real library: the
 * sliding-menu activity kind that the app's swipe-back menu screens extend. It is a
 * SlidingActivity; it adds no swipe-to-go-back gesture, which no caller uses.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

public class SlidingSwipeBackActivity extends SlidingActivity {
}
