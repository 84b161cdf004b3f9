package com.pelvolin.ui.push.manager;

import android.content.Context;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.pelvolin.lib.AppEngine;

/**
 * 个推: turns its push service on (bound to the app's ticks as alias) or off, and tells its
 * version and client id.
 */
public class JPGTPushManager {

    private static JPGTPushManager instance;

    public static JPGTPushManager getInstance() {
        if (instance == null) {
            instance = new JPGTPushManager();
        }
        return instance;
    }

    public void turnOnPush(Context context, String alias) {
        PushManager.getInstance().initialize(context);
        if (!TextUtils.isEmpty(alias)) {
            PushManager.getInstance().bindAlias(context, alias);
        }
    }

    public void turnOffPush(Context context, String alias) {
        if (!TextUtils.isEmpty(alias)) {
            PushManager.getInstance().unBindAlias(context, alias, true);
        }
        PushManager.getInstance().turnOffPush(context);
    }

    public void stopService(Context context) {
        PushManager.getInstance().stopService(context);
    }

    public String getVersion() {
        return PushManager.getInstance().getVersion(AppEngine.getApplication());
    }

    public String getClientId() {
        return PushManager.getInstance().getClientid(AppEngine.getApplication());
    }
}
