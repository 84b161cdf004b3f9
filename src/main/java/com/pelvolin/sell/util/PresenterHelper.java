package com.pelvolin.sell.util;

import com.pelvolin.ui.common.util.rxviewhelper.APresenterView;

import java.lang.reflect.Method;

/**
 * Lets a presenter update its view by tag: calls the view's method annotated with
 * {@link APresenterView} of that tag name, with the given arguments.
 */
public class PresenterHelper {

    public static void doRefreshView(Object view, String tagName, Object... args) {
        if (view == null) {
            return;
        }
        for (Class<?> c = view.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                APresenterView tag = method.getAnnotation(APresenterView.class);
                if (tag != null && tag.tagName().equals(tagName) && method.getParameterTypes().length == args.length) {
                    try {
                        method.setAccessible(true);
                        method.invoke(view, args);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                    return;
                }
            }
        }
    }
}
