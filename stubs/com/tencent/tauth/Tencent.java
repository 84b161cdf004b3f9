/*
 * Stand-in for the Tencent QQ sign-in SDK (com.tencent.tauth), not the real SDK. No QQ account can
 * sign in here: there is never a valid session, and login answers the listener, on the main thread,
 * with onError.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    private final QQToken mToken;

    private Tencent(String appId) {
        mToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return false;
    }

    public void logout(Context context) {
    }

    public void login(Activity activity, String scope, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(-1, "no QQ account can sign in on this device"));
            }
        });
    }

    public QQToken getQQToken() {
        return mToken;
    }
}
