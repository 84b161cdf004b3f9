/*
 * Stand-in for the MAA agent's annotation (com.maa.android.agent), not the real SDK: marks a class
 * that the agent's build step rewrote. It has no effect here.
 */
package com.maa.android.agent.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Instrumented {
}
