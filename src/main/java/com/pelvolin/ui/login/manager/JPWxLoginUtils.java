package com.pelvolin.ui.login.manager;

import android.content.Context;

import com.pelvolin.statist.manager.LoginStatistic;
import com.pelvolin.util.JPShareUtils;
import com.pelvolin.util.Utils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Sign-in with the WeChat account, through the WeChat app. Without a WeChat app that supports
 * sign-in (API level 0) no account is signed in and the login fails.
 */
public class JPWxLoginUtils {
    private final Context mContext;

    public JPWxLoginUtils(Context context) {
        mContext = context;
    }

    public void wxLogin() {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, JPShareUtils.getInstances(mContext).getWxShareKey(mContext), true);
        if (api.getWXAppSupportAPI() == 0) {
            Utils.getInstance().showShort("你没有安装微信客户端或客户端版本过低", mContext);
            LoginStatistic.getInstance().doLoginFailure();
        }
    }
}
