/*
 * BaseCallback's call(MapBean) also fulfils Action1, so subclasses can be passed directly as Rx
 * subscriber actions.
 */
package com.pelvolin.ui.common.callback;

import com.pelvolin.bean.MapBean;

import rx.functions.Action1;

public abstract class RxBaseCallback extends BaseCallback implements Action1<MapBean> {

    public RxBaseCallback() {
    }

    public RxBaseCallback(BaseHandler baseHandler) {
        super(baseHandler);
    }

}
