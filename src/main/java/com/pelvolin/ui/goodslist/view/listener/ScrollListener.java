package com.pelvolin.ui.goodslist.view.listener;

import com.base.ib.view.ScrollInfo;

/**
 * Told of a list's scrolling, after the list has updated its ScrollInfo; knows the direction of
 * the last move.
 */
public abstract class ScrollListener {

    private int lastDy;

    public final void dispatchScroll(ScrollInfo scrollInfo, int newState, int dx, int dy) {
        if (dy != 0) {
            lastDy = dy;
        }
        onScrollAfter(scrollInfo, newState, dx, dy);
        onScrollStateAfter(scrollInfo, newState);
    }

    /**
     * The list moved on towards its end (the finger went up).
     */
    protected boolean isScrollDown() {
        return lastDy > 0;
    }

    protected boolean isScrollUp() {
        return lastDy < 0;
    }

    public abstract void onScrollStateAfter(ScrollInfo scrollInfo, int newState);

    public abstract void onScrollAfter(ScrollInfo scrollInfo, int newState, int dx, int dy);
}
