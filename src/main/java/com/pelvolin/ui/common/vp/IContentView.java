/*
 * View contract that also exposes the content layout that switches between content and status
 * layers.
 */
package com.pelvolin.ui.common.vp;

import com.pelvolin.ui.common.callback.IContentLayout;

public interface IContentView<T> extends IView<T> {
    IContentLayout getContent();
}
