package com.pelvolin.manager;

import org.simple.eventbus.EventBus;

public class ShareManager {

    private static ShareManager instance;

    private EventBus mEventBus;

    public ShareManager(){
        // A separate bus named "share", so share events do not reach EventBus.getDefault()
        // subscribers. Receivers must register through this manager.
        mEventBus = new EventBus("share");
    }

    public static ShareManager getInstance(){
        if (instance == null){
            instance = new ShareManager();
        }
        return instance;
    }

    public void register(Object object){
     mEventBus.register(object);
    }

    public void unRegister(Object object){
        mEventBus.unregister(object);
    }

    public void post(Object event){
        mEventBus.post(event);
    }

    public void post(Object event, String eventTag){
        mEventBus.post(event, eventTag);
    }
}
