// A stand-in for the QQ sign-in SDK (com.tencent.tauth), not the real SDK: there is no QQ app
// here, so no session is ever valid and every login answers that no account signed in.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return false;
    }

    public void logout(Context context) {
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError(-1, "no account signed in", null));
        return -1;
    }

    public QQToken getQQToken() {
        return token;
    }
}
