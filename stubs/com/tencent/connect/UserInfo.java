/*
 * Stand-in for the Tencent QQ sign-in SDK (com.tencent.connect), not the real SDK: the signed-in
 * account's profile. No account signs in here, so getUserInfo answers, on the main thread, with
 * onError.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(-1, "not signed in: " + mToken));
            }
        });
    }
}
