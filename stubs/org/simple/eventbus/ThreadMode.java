/*
 * Stand-in for the AndroidEventBus library (org.simple.eventbus), not the real library: the thread
 * a @Subscriber method is called on.
 */
package org.simple.eventbus;

public enum ThreadMode {
    /** On the Android main looper, handed to its queue (also when posted from the main thread). */
    MAIN,
    /** On the thread that calls post. */
    POST,
    /** On a new background thread. */
    ASYNC
}
