package com.pelvolin.ui.goodslist.helper;

import com.pelvolin.ui.goodslist.manager.EntryViewRedCountManager;

/**
 * Registers screens for the goods-list events (the entry red counts).
 */
public class EventBusManager {

    private static final EventBusManager sInstance = new EventBusManager();

    public static EventBusManager getInstance() {
        return sInstance;
    }

    public void register(Object subscriber) {
        EntryViewRedCountManager.getInstance().register(subscriber);
    }

    public void unregister(Object subscriber) {
        EntryViewRedCountManager.getInstance().unRegister(subscriber);
    }
}
