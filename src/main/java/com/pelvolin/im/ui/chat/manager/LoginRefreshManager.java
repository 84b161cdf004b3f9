/*
 * Gives login-related code one shared EventBus named "login", kept separate from other buses.
 * Subscribers register and unregister through the singleton. Posters send plain events or tagged
 * ones, using the string constants here as tags.
 */
package com.pelvolin.im.ui.chat.manager;

import org.simple.eventbus.EventBus;

public class LoginRefreshManager {

    private static LoginRefreshManager instance;

    /**
     * Tag strings meant for post(event, tag). A subscriber must use the same string to receive a
     * tagged event.
     */
    public static final String LOGIN_EVENT = "login_event";
    public static final String USER_CHANGE = "user_change";
    public static final String SIGN_ERROE = "sign_error";
    public static final String AUTHOR_MOBILE = "author_mobile";
    public static final String EXIT_APP = "exit_app";

    /**
     * One bus per manager instance, so every caller going through getInstance shares it.
     */
    private EventBus mEventBus = new EventBus("login");

    public static LoginRefreshManager getInstance() {
        if (instance == null) {
            instance = new LoginRefreshManager();
        }
        return instance;
    }

    public void register(Object subscriber) {
        mEventBus.register(subscriber);
    }

    public void unRegister(Object subscriber) {
        mEventBus.unregister(subscriber);
    }

    public void post(Object event) {
        mEventBus.post(event);
    }

    /**
     * Delivers the event only to subscribers registered for this tag.
     */
    public void post(Object event, String tag) {
        mEventBus.post(event, tag);
    }
}
