package com.pelvolin.ui.login.manager;

import android.content.Context;

import com.pelvolin.statist.manager.LoginStatistic;
import com.pelvolin.util.Utils;

/**
 * Sign-in with the 微信 account. Its SDK is not in this build, so no account is ever signed in
 * and the login fails as when the user declines.
 */
public class JPWxLoginUtils {
    private final Context mContext;

    public JPWxLoginUtils(Context context) {
        mContext = context;
    }

    public void wxLogin() {
        Utils.getInstance().showShort("微信授权失败，请稍后再试", mContext);
        LoginStatistic.getInstance().doLoginFailure();
    }
}
