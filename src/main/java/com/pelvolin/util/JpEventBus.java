package com.pelvolin.util;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * A small typed event bus on Rx: screens subscribe to one type of value and get every value of
 * that type posted after they subscribed, until the bus is destroyed.
 */
public class JpEventBus {

    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    public <T> Observable<T> registerType(Class<T> type) {
        return bus.ofType(type);
    }

    public <T> void post(Class<T> type, T value) {
        if (value != null && type.isInstance(value)) {
            bus.onNext(value);
        }
    }

    /** Ends every subscription; nothing is delivered afterwards. */
    public void destory() {
        bus.onCompleted();
    }
}
