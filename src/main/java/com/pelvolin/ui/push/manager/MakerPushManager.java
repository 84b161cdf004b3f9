package com.pelvolin.ui.push.manager;

import com.base.ib.Logger;
import com.base.ib.utils.NotificationSettings;

/**
 * A phone maker's own push channel (Huawei, OPPO, vivo): used only on that maker's phones. No
 * maker push service is part of this build, so nothing registers and the token stays empty.
 */
abstract class MakerPushManager {

    private final String channel;

    MakerPushManager(String channel) {
        this.channel = channel;
    }

    public boolean enablePush() {
        return channel.equals(NotificationSettings.getInstance().getChannel());
    }

    public void init() {
        if (enablePush()) {
            Logger.info(getClass().getSimpleName(), "init# no " + channel + " push service in this build");
        }
    }

    public String getVersion() {
        return "";
    }

    public String getPushToken() {
        return "";
    }
}
