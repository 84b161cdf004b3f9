package com.pelvolin.ui.push.manager;

/**
 * Oppo phones' own push channel (see MakerPushManager).
 */
public class OppoPushManager extends MakerPushManager {

    private static OppoPushManager instance;

    private OppoPushManager() {
        super("oppo");
    }

    public static OppoPushManager getInstance() {
        if (instance == null) {
            instance = new OppoPushManager();
        }
        return instance;
    }
}
