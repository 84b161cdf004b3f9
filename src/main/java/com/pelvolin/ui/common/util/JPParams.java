package com.pelvolin.ui.common.util;

import android.content.Context;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's common request parameters: the app, its version, platform and channel, and the
 * logged-in user (uid and sign) when there is one.
 */
public class JPParams implements NetEngine.ParamsProvider {

    @Override
    public Map<String, String> getCommonParams() {
        Context context = AppEngine.getApplication();
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_name", Utils.getInstance().getAppNameParam(context));
        params.put("app_version", Utils.getInstance().getVerName(context));
        params.put("platform", Utils.getInstance().getAppPlatFormParam(context));
        params.put("utm", Utils.getInstance().getUTM());
        UserPrefs userPrefs = UserPrefs.getInstance(context);
        if (userPrefs.isLogin()) {
            params.put("uid", userPrefs.getUid());
            params.put("sign", userPrefs.getSign());
        }
        return params;
    }
}
