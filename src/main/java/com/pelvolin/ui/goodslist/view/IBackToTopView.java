/*
 * Contract for a back-to-top view that switches between two animated states and a static one,
 * takes one of two URL pairs, and can be shown or dismissed.
 */
package com.pelvolin.ui.goodslist.view;

public interface IBackToTopView {

    public static final int STATE_DYNAMIC1 = 0;// 动效1
    public static final int STATE_DYNAMIC2 = 1;// 动效2
    public static final int STATE_STAIC = 2;// 静态

    public void setViewState(int state);// 设置显示状态，即动效显示和静态显示

    public void setViewDataType1(String cornerUrl, String actionUrl);// 设置显示数据

    public void setViewDataType2(String statckUrl, String faceUrl);// 设置显示数据

    public void dismissView();

    public void showView();
}
