/*
 * Views receive their presenter, of type T, through setPresenter.
 */
package com.base.ib.mvp;

public interface BaseView<T> {
    void setPresenter(T presenter);
}
