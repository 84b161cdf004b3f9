/*
 * Stand-in for the AndroidEventBus library (org.simple.eventbus), not the real library. A small
 * working bus: register(object) collects the object's @Subscriber methods (its own and its
 * superclasses', private ones too), post(event, tag) calls every registered method whose tag is the
 * same and whose single parameter accepts the event (primitive parameters take their boxed type),
 * on the thread its ThreadMode names (a MAIN one through the main looper's queue, after what runs
 * there now, also when posted from the main thread). post(event) uses the default tag. It keeps no
 * sticky events, no event priorities and no inheritance of tags; an exception thrown by a
 * subscriber is passed on to the thread that runs it.
 */
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EventBus {

    /** Tag of post(event) and of @Subscriber methods that name no tag. */
    public static final String DEFAULT_TAG = "default_tag";

    private static EventBus sDefault;

    private final String mDesc;
    private final List<Subscription> mSubscriptions = new ArrayList<Subscription>();
    private Handler mMainHandler;

    public EventBus(String desc) {
        mDesc = desc;
    }

    public static synchronized EventBus getDefault() {
        if (sDefault == null) {
            sDefault = new EventBus("default");
        }
        return sDefault;
    }

    public void register(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        synchronized (mSubscriptions) {
            if (isRegistered(subscriber)) {
                return;
            }
            Set<String> seen = new HashSet<String>();
            for (Class<?> c = subscriber.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    Subscriber s = m.getAnnotation(Subscriber.class);
                    Class<?>[] params = m.getParameterTypes();
                    if (s == null || params.length != 1) {
                        continue;
                    }
                    // An override in a subclass is called once, not again for the superclass copy.
                    String key = m.getName() + "(" + params[0].getName() + ")";
                    if (!seen.add(key)) {
                        continue;
                    }
                    m.setAccessible(true);
                    mSubscriptions.add(new Subscription(subscriber, m, s.tag(), s.mode(), params[0]));
                }
            }
        }
    }

    public void unregister(Object subscriber) {
        synchronized (mSubscriptions) {
            for (int i = mSubscriptions.size() - 1; i >= 0; i--) {
                if (mSubscriptions.get(i).subscriber == subscriber) {
                    mSubscriptions.remove(i);
                }
            }
        }
    }

    public void post(Object event) {
        post(event, DEFAULT_TAG);
    }

    public void post(Object event, String tag) {
        List<Subscription> targets = new ArrayList<Subscription>();
        synchronized (mSubscriptions) {
            for (Subscription s : mSubscriptions) {
                if (s.tag.equals(tag) && (event == null ? !s.type.isPrimitive() : box(s.type).isInstance(event))) {
                    targets.add(s);
                }
            }
        }
        for (Subscription s : targets) {
            deliver(s, event);
        }
    }

    private void deliver(final Subscription s, final Object event) {
        Runnable call = new Runnable() {
            @Override
            public void run() {
                // A subscriber that unregistered before a queued delivery ran gets nothing.
                if (isRegistered(s.subscriber)) {
                    invoke(s, event);
                }
            }
        };
        switch (s.mode) {
            case POST:
                invoke(s, event);
                break;
            case ASYNC:
                new Thread(call, "EventBus-" + mDesc).start();
                break;
            default:
                mainHandler().post(call);
                break;
        }
    }

    private synchronized Handler mainHandler() {
        if (mMainHandler == null) {
            mMainHandler = new Handler(Looper.getMainLooper());
        }
        return mMainHandler;
    }

    private boolean isRegistered(Object subscriber) {
        synchronized (mSubscriptions) {
            for (Subscription s : mSubscriptions) {
                if (s.subscriber == subscriber) {
                    return true;
                }
            }
            return false;
        }
    }

    private static void invoke(Subscription s, Object event) {
        try {
            s.method.invoke(s.subscriber, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.");
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == boolean.class) return Boolean.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }

    private static class Subscription {
        final Object subscriber;
        final Method method;
        final String tag;
        final ThreadMode mode;
        final Class<?> type;

        Subscription(Object subscriber, Method method, String tag, ThreadMode mode, Class<?> type) {
            this.subscriber = subscriber;
            this.method = method;
            this.tag = tag;
            this.mode = mode;
            this.type = type;
        }
    }
}
