package com.pelvolin.ui.order.evaluate.manager;

import org.simple.eventbus.EventBus;

/**
 * The event bus of the evaluation pages: the form registers for the pictures picked for a goods
 * ("uploadEvaluateImage") and for changed pictures ("updateEvaluateImage").
 */
public class EvaluateRefreshManager {

    private static EvaluateRefreshManager manager;

    private EventBus mEventBus = new EventBus("evaluate");

    public static synchronized EvaluateRefreshManager getInstance() {
        if (manager == null) {
            manager = new EvaluateRefreshManager();
        }
        return manager;
    }

    public void register(Object subscriber) {
        mEventBus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        mEventBus.unregister(subscriber);
    }

    public void post(Object event, String tag) {
        mEventBus.post(event, tag);
    }
}
