// A stand-in for the Weibo sign-in SDK (com.sina.weibo.sdk), not the real SDK: there is no Weibo
// app here, so an authorisation never completes and its result is ignored.
package com.sina.weibo.sdk.auth.sso;

import android.content.Intent;

public class SsoHandler {

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
