/*
 * Marks methods with an optional tag name. Runtime retention keeps it readable by reflection while
 * the app runs.
 */
package com.pelvolin.ui.common.util.rxviewhelper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface APresenterView {

    String tagName() default "";
}
