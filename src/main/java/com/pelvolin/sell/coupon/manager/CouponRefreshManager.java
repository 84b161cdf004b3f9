/*
 * Holds one shared bus that signals a coupon-list reload: activation posts true on it, and
 * UseCouponActivity listens.
 */
package com.pelvolin.sell.coupon.manager;

import com.pelvolin.util.JpEventBus;

public class CouponRefreshManager {


    private static CouponRefreshManager manager;
    private JpEventBus mJpEventBus = new JpEventBus();


    public JpEventBus getmJpEventBus() {
        return mJpEventBus;
    }

    /**
     * Created on the first call; later calls return this instance and its bus.
     */
    public static CouponRefreshManager getInstance() {
        if (manager == null) {
            manager = new CouponRefreshManager();
        }
        return manager;
    }

}
