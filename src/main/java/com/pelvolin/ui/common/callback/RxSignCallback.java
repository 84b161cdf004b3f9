/*
 * SignCallback that doubles as an Rx Action1 through its inherited call.
 */
package com.pelvolin.ui.common.callback;

import com.pelvolin.bean.MapBean;

import rx.functions.Action1;

public abstract class RxSignCallback extends SignCallback implements Action1<MapBean> {
}
