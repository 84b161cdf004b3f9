// A stand-in for the QQ sign-in SDK (com.tencent.connect), not the real SDK: with no account
// signed in there is no user info to give.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        listener.onError(new UiError(-1, "no account signed in", null));
    }
}
