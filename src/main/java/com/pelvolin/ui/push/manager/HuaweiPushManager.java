package com.pelvolin.ui.push.manager;

/**
 * Huawei phones' own push channel (see MakerPushManager).
 */
public class HuaweiPushManager extends MakerPushManager {

    private static HuaweiPushManager instance;

    private HuaweiPushManager() {
        super("huawei");
    }

    public static HuaweiPushManager getInstance() {
        if (instance == null) {
            instance = new HuaweiPushManager();
        }
        return instance;
    }
}
