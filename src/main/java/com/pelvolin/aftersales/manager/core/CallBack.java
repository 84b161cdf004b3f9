/*
 * Receives a task's result once the task completes.
 */
package com.pelvolin.aftersales.manager.core;

/**
 * 回调
 */
public abstract class CallBack<Result> {

    public abstract void callBack(Result result);

}
