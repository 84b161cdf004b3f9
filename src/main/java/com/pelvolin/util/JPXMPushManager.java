/*
 * Keeps one MiPush configuration and forwards registration, tag and alias calls to MiPushClient
 * using the application context from AppEngine. registerPush uses whatever appId and appKey hold
 * at the time, so init must run first for its values to apply. setChannelTag subscribes a topic
 * built as "channel:utm" from the UMENG_CHANNEL meta-data value and the UTM value.
 */
package com.pelvolin.util;

import android.content.Context;
import android.text.TextUtils;

import com.pelvolin.lib.AppEngine;
import com.xiaomi.mipush.sdk.MiPushClient;

public class JPXMPushManager {
    /**
     * Created on the first getInstance call.
     */
    private static JPXMPushManager mXMPushManager;

    /**
     * Read once when the class loads; every MiPushClient call here uses it.
     */
    private static Context mContext = AppEngine.getApplication();

    /**
     * Default credentials used by registerPush until init replaces them.
     */
    public String appId = "YOUR_MIPUSH_APP_ID";
    public String appKey = "YOUR_MIPUSH_APP_KEY";

    public static JPXMPushManager getInstance() {
        if (mXMPushManager == null) {
            mXMPushManager = new JPXMPushManager();
        }
        return mXMPushManager;
    }

    public void init(Context context, String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    /**
     * 注册 XM 推送
     */
    public void registerPush() {
        MiPushClient.registerPush(mContext, appId, appKey);
    }

    /**
     * 反注册
     */
    public void unRegisterPush() {
        MiPushClient.unregisterPush(mContext);
    }

    /**
     * 设置 XM 推送的 Tag
     */
    public void setChannelTag() {
        String channel = Utils.getInstance().getMetaStringValue(mContext, "UMENG_CHANNEL");
        String utm = Utils.getInstance().getUTM();
        MiPushClient.subscribe(mContext, channel + ":" + utm, null);
    }

    /**
     * 删除 XM 推送的 Tag
     */
    public void deleteTag(String tag) {
        // Empty or null tags are ignored here, and setAlias likewise ignores empty aliases.
        if (!TextUtils.isEmpty(tag))
            MiPushClient.unsubscribe(mContext, tag, null);
    }

    /**
     * 推送 设置 别名
     *
     * @param alias 别名
     */
    public void setAlias(String alias) {
        if (!TextUtils.isEmpty(alias))
            MiPushClient.setAlias(mContext, alias, null);
    }

    /**
     * 推送 删除 别名
     *
     * @param alias 别名
     */
    public void unSetAlias(String alias) {
        MiPushClient.unsetAlias(mContext, alias, null);
    }

}
