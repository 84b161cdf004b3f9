/*
 * Wraps one EventBus named "configure" in a lazily created singleton, so every caller registers,
 * unregisters and posts on the same bus; the holder class builds it once, on the first getInstance
 * call.
 */
package com.pelvolin.manager;

import org.simple.eventbus.EventBus;

public class ConfigureEventBusManager {

    private EventBus mEventBus;

    private ConfigureEventBusManager(){
        // A separately named bus keeps these events apart from the library's default bus.
        mEventBus = new EventBus("configure");
    }

    private static class LocalInstance{
        private static final ConfigureEventBusManager instance = new ConfigureEventBusManager();
    }

    public static ConfigureEventBusManager getInstance(){
        return LocalInstance.instance;
    }


    public void register(Object object){
        mEventBus.register(object);
    }

    public void unRegister(Object object){
        mEventBus.unregister(object);
    }

    public void post(Object object){
        mEventBus.post(object);
    }

    public void post(Object object, String tag){
        mEventBus.post(object, tag);
    }
}
