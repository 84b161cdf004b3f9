package com.base.ib.view;

/**
 * Where a list is scrolled to: the first and last visible positions and the item count.
 */
public class ScrollInfo {

    public int firstVisiblePosition;
    public int lastVisiblePosition;
    public int itemCount;
}
