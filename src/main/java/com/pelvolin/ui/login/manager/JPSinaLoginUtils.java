package com.pelvolin.ui.login.manager;

import android.content.Context;

import com.pelvolin.statist.manager.LoginStatistic;
import com.pelvolin.util.Utils;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * Sign-in with the Weibo account through its SDK stand-in: no account is ever signed in, so no
 * authorisation is in flight for a page to hand its result to.
 */
public class JPSinaLoginUtils {
    private static final JPSinaLoginUtils instance = new JPSinaLoginUtils();
    private SsoHandler mSsoHandler;

    public static JPSinaLoginUtils getInstances() {
        return instance;
    }

    public SsoHandler getmSsoHandler() {
        return mSsoHandler;
    }

    public void loginSign(Context context) {
        Utils.getInstance().showShort("微博授权失败，请稍后再试", context);
        LoginStatistic.getInstance().doLoginFailure();
    }
}
