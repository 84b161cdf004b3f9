/*
 * Stand-in for the AndroidEventBus library (org.simple.eventbus), not the real library: marks a
 * one-parameter method that EventBus calls for events posted under its tag whose type fits the
 * parameter.
 */
package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscriber {

    String tag() default EventBus.DEFAULT_TAG;

    ThreadMode mode() default ThreadMode.MAIN;
}
