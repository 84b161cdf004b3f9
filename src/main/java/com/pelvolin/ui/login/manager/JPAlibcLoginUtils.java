package com.pelvolin.ui.login.manager;

import android.content.Context;

import com.pelvolin.statist.manager.LoginStatistic;
import com.pelvolin.util.Utils;

/**
 * Sign-in with the 淘宝 account. Its SDK is not in this build, so no account is ever signed in
 * and the login fails as when the user declines.
 */
public class JPAlibcLoginUtils {
    private final Context mContext;

    public JPAlibcLoginUtils(Context context) {
        mContext = context;
    }

    public void login() {
        Utils.getInstance().showShort("淘宝授权失败，请稍后再试", mContext);
        LoginStatistic.getInstance().doLoginFailure();
    }
}
