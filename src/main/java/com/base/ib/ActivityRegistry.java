package com.base.ib;

import com.pelvolin.manager.LoginRefreshManager;

import org.simple.eventbus.EventBus;

import java.util.HashSet;
import java.util.Set;

/**
 * Registers the screens of the com.base.ib part on the app's event bus and the login bus (each once, however many
 * of the names below a screen calls) and posts the app's tagged events to them.
 */
public class ActivityRegistry {

    private static ActivityRegistry instance;

    private final Set<Object> registered = new HashSet<>();

    public static synchronized ActivityRegistry getInstance() {
        if (instance == null) {
            instance = new ActivityRegistry();
        }
        return instance;
    }

    public synchronized void register(Object subscriber) {
        if (subscriber != null && registered.add(subscriber)) {
            EventBus.getDefault().register(subscriber);
            // the login events (the user who logged in, user_change, sign errors) travel on the login bus
            LoginRefreshManager.getInstance().register(subscriber);
        }
    }

    public synchronized void unregister(Object subscriber) {
        if (subscriber != null && registered.remove(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
            LoginRefreshManager.getInstance().unRegister(subscriber);
        }
    }

    public void add(Object subscriber) {
        register(subscriber);
    }

    public void remove(Object subscriber) {
        unregister(subscriber);
    }

    public void addActivity(Object activity) {
        register(activity);
    }

    public void removeActivity(Object activity) {
        unregister(activity);
    }

    /** Posts content to the subscribers of tag. */
    public void post(String content, String tag) {
        EventBus.getDefault().post(content, tag);
    }

    public void sendEvent(String content, String tag) {
        post(content, tag);
    }

    public void report(String content, String tag) {
        post(content, tag);
    }
}
