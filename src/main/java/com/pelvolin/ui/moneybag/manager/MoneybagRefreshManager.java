/*
 * Hands out one shared JpEventBus for money-bag refresh events through a static instance that is
 * created on the first getInstance call.
 */
package com.pelvolin.ui.moneybag.manager;

import com.pelvolin.util.JpEventBus;

public class MoneybagRefreshManager {

    private JpEventBus mJpEventBus;

    public JpEventBus getmJpEventBus() {
        return mJpEventBus;
    }

    private static MoneybagRefreshManager manager=null;

    public static MoneybagRefreshManager getInstance(){
        if(manager==null){
            manager=new MoneybagRefreshManager();
        }
        return  manager;
    }

    /**
     * The constructor is public and makes a new bus each time, so only instances obtained from
     * getInstance share one bus.
     */
    public MoneybagRefreshManager(){
        mJpEventBus=new JpEventBus();
    }
}
