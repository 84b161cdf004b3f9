/*
 * Passes each Message to a Handler.Callback held only through a WeakReference, so a pending
 * message does not keep that callback reachable; once the callback has been collected, incoming
 * messages are dropped without effect.
 */
package com.pelvolin.util;

import android.os.Handler;
import android.os.Message;

import cn.jiajixin.nuwa.Hack;

import java.lang.ref.WeakReference;

/**
 * 避免Handler带来的内存泄露
 *
 */
public class HandlerUitls extends Handler {
    private WeakReference<Callback> mCallback;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public HandlerUitls(Callback callback) {
        mCallback = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        if (mCallback != null && mCallback.get() != null)
            mCallback.get().handleMessage(msg);
    }

}
