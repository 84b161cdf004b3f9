/*
 * Holds the title, message, button labels, button color resource ids and click callback for a
 * dialog with one or two buttons. Each constructor that takes text also calls initColor, so the
 * buttons start with default colors that setLeftColor and setRightColor can replace afterwards.
 */
package com.pelvolin.aftersales.tools.dialog.bean;

import android.view.View;

import com.pelvolin.aftersales.R;

/**
 * des:dialog对象. 可设置左右btn，添加对应事件即可
 */
public class AftersalesDialogBean {
    private String title;
    private String msg;
    private String leftBtnTitle;
    private String rightBtnTitle;

    /**
     * These hold R.color resource ids, not resolved color values.
     */
    private int leftColor;
    private int rightColor;

    private View.OnClickListener rightBtnClick;
    private DialogInterface dialogInterface;

    /**
     * This constructor skips initColor, so both colors stay 0 until a setter or initColor assigns
     * them.
     */
    public AftersalesDialogBean() {
    }

    /**
     * 左右都有按钮
     *
     * @param title         标题
     * @param msg           消息内容
     * @param leftBtnTitle  左侧按钮标题
     * @param rightBtnTitle 右侧按钮标题
     */
    public AftersalesDialogBean(String title, String msg, String leftBtnTitle, String rightBtnTitle) {
        this.title = title;
        this.msg = msg;
        this.leftBtnTitle = leftBtnTitle;
        this.rightBtnTitle = rightBtnTitle;
        initColor();
    }

    /**
     * 左右都有按钮
     *
     * @param msg           消息内容
     * @param leftBtnTitle  左侧按钮标题
     * @param rightBtnTitle 右侧按钮标题
     */
    public AftersalesDialogBean(String msg, String leftBtnTitle, String rightBtnTitle) {
        this.msg = msg;
        this.leftBtnTitle = leftBtnTitle;
        this.rightBtnTitle = rightBtnTitle;
        initColor();
    }

    /**
     * 单个按钮
     *
     * @param msg          消息内容
     * @param leftBtnTitle 按钮标题
     */
    public AftersalesDialogBean(String msg, String leftBtnTitle) {
        // In the single-button form, title and rightBtnTitle stay null.
        this.msg = msg;
        this.leftBtnTitle = leftBtnTitle;
        initColor();
    }

    /**
     * This can also be called after the empty constructor to load the defaults. Calling it later
     * overwrites any colors already set through the setters.
     */
    public void initColor() {
        leftColor = R.color.common_9b;
        rightColor = R.color.common_app;
    }

    public void setLeftColor(int leftColor) {
        this.leftColor = leftColor;
    }

    public void setRightColor(int rightColor) {
        this.rightColor = rightColor;
    }

    public int getLeftColor() {
        return leftColor;
    }

    public int getRightColor() {
        return rightColor;
    }

    public String getTitle() {
        return title;
    }


    public String getLeftBtnTitle() {
        return leftBtnTitle;
    }


    public String getRightBtnTitle() {
        return rightBtnTitle;
    }

    public String getMsg() {
        return msg;
    }

    public void setLeftBtnTitle(String leftBtnTitle) {
        this.leftBtnTitle = leftBtnTitle;
    }

    public void setDialogInterface(DialogInterface dialogInterface) {
        this.dialogInterface = dialogInterface;
    }

    public DialogInterface getDialogInterface() {
        return this.dialogInterface;
    }

    /**
     * 按钮点击接口
     */
    public interface DialogInterface {
        /**
         * The interface has no default methods, so an implementer must supply both callbacks, even
         * for a single-button dialog.
         */
        void clickDialogLeftBtn();

        void clickDialogRightBtn();
    }

}
