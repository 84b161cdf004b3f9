/*
 * Single-method callback that receives a result of type T.
 */
package com.pelvolin.im.manager.core;

public abstract class CallBack<T>{

    public abstract void callBack(T result);

}
