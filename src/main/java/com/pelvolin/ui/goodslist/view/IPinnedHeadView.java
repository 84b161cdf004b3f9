/*
 * Contract for a pinned header: reports its height, takes a position and title, shows or hides.
 */
package com.pelvolin.ui.goodslist.view;

public interface IPinnedHeadView {
    int getPinnedHeaderHeight();

    void setNowPosition(int position);

    void setDataInfo(String title);

    void showPinnedView();

    void disMissPinnedView();
}
