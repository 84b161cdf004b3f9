package com.pelvolin.ui.login.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pelvolin.statist.manager.LoginStatistic;
import com.pelvolin.util.Utils;

/**
 * Sign-in with the Huawei account. Its SDK is not in this build, so no account is ever signed in
 * and no sign-in result comes back to a page.
 */
public class JPHuaweiLoginUtiils {
    private static final JPHuaweiLoginUtiils instance = new JPHuaweiLoginUtiils();

    public static JPHuaweiLoginUtiils getInstance() {
        return instance;
    }

    public void signIn(Context context) {
        Utils.getInstance().showShort("华为授权失败，请稍后再试", context);
        LoginStatistic.getInstance().doLoginFailure();
    }

    public void handleOnActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
    }
}
