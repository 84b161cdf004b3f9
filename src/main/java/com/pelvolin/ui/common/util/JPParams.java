package com.pelvolin.ui.common.util;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters every request of the app carries: platform, app name and version, channel.
 */
public class JPParams implements NetEngine.ParamsProvider {

    @Override
    public Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("platform", Utils.getInstance().getAppPlatFormParam(AppEngine.getApplication()));
        params.put("app_name", Utils.getInstance().getAppNameParam(AppEngine.getApplication()));
        params.put("app_version", Utils.getInstance().getVerName(AppEngine.getApplication()));
        params.put("utm", Utils.getInstance().getUTM());
        return params;
    }
}
