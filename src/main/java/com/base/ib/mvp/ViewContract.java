/*
 * Extends BaseView with getContent, which returns the view's ViewContent.
 */
package com.base.ib.mvp;

import com.base.ib.ViewContent;

public interface ViewContract<T> extends BaseView<T> {

    ViewContent getContent();

}
