/*
 * Gives the app one shared EventBus named "login". getInstance creates it on first use, register
 * and unRegister add and remove subscribers, and post sends an event either untagged or with one
 * of the tag constants.
 */
package com.pelvolin.manager;

import org.simple.eventbus.EventBus;

/**
 * 登录事件总线：注册订阅者并发送登录相关事件
 */
public class LoginRefreshManager {

    private EventBus mEventBus;
    private static LoginRefreshManager instance;

    /**
     * Tags for post(Object, String); LoginManager listens for SIGN_ERROE.
     */
    public static final String LOGIN_EVENT = "login_event";
    public static final String EXIT_APP = "exit_app";
    public static final String SIGN_ERROE = "sign_error";
    public static final String AUTHOR_MOBILE = "author_mobile";
    public static final String USER_CHANGE = "user_change";

    /**
     * An instance made directly gets its own bus, separate from the shared one.
     */
    public LoginRefreshManager() {
        this.mEventBus = new EventBus("login");
    }

    public static LoginRefreshManager getInstance() {
        if(instance == null) {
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

    public void post(Object event, String tag) {
        mEventBus.post(event, tag);
    }

}
