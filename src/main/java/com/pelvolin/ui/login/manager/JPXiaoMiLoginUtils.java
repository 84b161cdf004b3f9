package com.pelvolin.ui.login.manager;

import android.content.Context;

import com.pelvolin.statist.manager.LoginStatistic;
import com.pelvolin.util.Utils;

/**
 * Sign-in with the 小米 account. Its SDK is not in this build, so no account is ever signed in
 * and the login fails as when the user declines.
 */
public class JPXiaoMiLoginUtils {
    private final Context mContext;

    public JPXiaoMiLoginUtils(Context context) {
        mContext = context;
    }

    public void xiaomiLogin() {
        Utils.getInstance().showShort("小米授权失败，请稍后再试", mContext);
        LoginStatistic.getInstance().doLoginFailure();
    }
}
