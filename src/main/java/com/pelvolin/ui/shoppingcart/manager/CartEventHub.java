package com.pelvolin.ui.shoppingcart.manager;

import com.pelvolin.util.JpEventBus;

/**
 * Event bus between the order pages and the shopping bag.
 */
public class CartEventHub {

    private static CartEventHub instance;

    private JpEventBus bus = new JpEventBus();

    public static CartEventHub getInstance() {
        if (instance == null) {
            instance = new CartEventHub();
        }
        return instance;
    }

    public JpEventBus getBus() {
        return bus;
    }

    /**
     * Drops every subscription; the next getInstance builds a new bus.
     */
    public void clear() {
        bus.destory();
        instance = null;
    }
}
