/*
 * Holds one lazily created EventBus named "EntryRedCount" and forwards register, unregister and
 * tagged post calls to it. Every caller reaches that same bus through getInstance, and a post goes
 * to the subscribers registered for its tag.
 */
package com.pelvolin.ui.goodslist.manager;

import org.simple.eventbus.EventBus;

public class EntryViewRedCountManager {

    private static EntryViewRedCountManager redCountManager;

    private EventBus mEventBus = new EventBus("EntryRedCount");

    public static EntryViewRedCountManager getInstance() {
        if (redCountManager == null) {
            redCountManager = new EntryViewRedCountManager();
        }
        return redCountManager;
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
