package com.pelvolin.ui.common.vp;

/**
 * 页面的start方法
 */

public interface IPresenter {
    /**
     * 执行页面任务
     */
    void start();
}
