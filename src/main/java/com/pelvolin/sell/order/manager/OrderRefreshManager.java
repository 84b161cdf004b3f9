/*
 * Holds one event bus behind a lazily created single instance, so countdown timers and their
 * listeners all post to and read from the same bus.
 */
package com.pelvolin.sell.order.manager;

import com.pelvolin.util.JpEventBus;

public class OrderRefreshManager {
	private static OrderRefreshManager manager;

	private JpEventBus mJpEventBus = new JpEventBus();

	public JpEventBus getmJpEventBus() {
		return mJpEventBus;
	}

	public static OrderRefreshManager getInstance() {
		if (manager == null) {
			manager = new OrderRefreshManager();
		}
		return manager;
	}

}
