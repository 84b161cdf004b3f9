/*
 * ContentCallback usable as an Rx Action1, since the inherited call(MapBean) fulfils Action1's
 * method; the constructors only forward.
 */
package com.pelvolin.ui.common.callback;

import com.pelvolin.bean.MapBean;

import rx.functions.Action1;

public abstract class RxContentCallback extends ContentCallback implements Action1<MapBean> {
    public RxContentCallback(IContentLayout iContentLayout) {
        super(iContentLayout);
    }

    public RxContentCallback(IContentLayout iContentLayout, BaseHandler handler) {
        super(iContentLayout, handler);
    }
}
