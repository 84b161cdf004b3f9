package com.pelvolin.ui.push.manager;

/**
 * Vivo phones' own push channel (see MakerPushManager).
 */
public class VivoPushManager extends MakerPushManager {

    private static VivoPushManager instance;

    private VivoPushManager() {
        super("vivo");
    }

    public static VivoPushManager getInstance() {
        if (instance == null) {
            instance = new VivoPushManager();
        }
        return instance;
    }
}
