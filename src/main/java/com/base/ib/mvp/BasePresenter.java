/*
 * Presenters expose a single start method that takes no arguments.
 */
package com.base.ib.mvp;

public interface BasePresenter {
    void start();
}
