/*
 * Process-wide wrapper around one EventBus named "configure". Every register, unRegister and post
 * call through getInstance shares the same subscribers, and tagged posts go through the
 * two-argument post.
 */
package com.pelvolin.aftersales.manager;

import org.simple.eventbus.EventBus;

public class ConfigureEventBusManager {

	private EventBus mEventBus = new EventBus("configure");

	private ConfigureEventBusManager() {

	}

	private static class LocalInstance {
		/**
		 * The JVM initializes this holder class only on the first getInstance call, which creates
		 * the instance exactly once.
		 */
		private static final ConfigureEventBusManager instance = new ConfigureEventBusManager();
	}

	public static ConfigureEventBusManager getInstance() {
		return LocalInstance.instance;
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
