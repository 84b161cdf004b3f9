package com.pelvolin.ui.personalcenter.manager;

import org.simple.eventbus.EventBus;

/**
 * Event bus of the personal center: a page opened from it with user_flag REFRESH_USER_REDCOUNT
 * posts here when it closes, so the center reloads its counts.
 */
public class UserRefreshRedCountManager {
    public static final String REFRESH_USER_REDCOUNT = "refresh_user_redcount";

    private static UserRefreshRedCountManager instance;
    private final EventBus mEventBus = new EventBus("user_redcount");

    public static UserRefreshRedCountManager getInstance() {
        if (instance == null) {
            instance = new UserRefreshRedCountManager();
        }
        return instance;
    }

    public void register(Object subscriber) {
        mEventBus.register(subscriber);
    }

    public void unRegister(Object subscriber) {
        mEventBus.unregister(subscriber);
    }

    public void post(Object event, String tag) {
        mEventBus.post(event, tag);
    }
}
