/*
 * Generic view contract that receives its presenter of type T.
 */
package com.pelvolin.ui.common.vp;

/**
 * 提供设置Presenter的方法
 */

public interface IView<T> {
    void setPresenter(T presenter);
}
