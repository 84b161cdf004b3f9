package com.pelvolin.ui.common.util.rxviewhelper;

import android.text.TextUtils;

import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.ui.R;
import com.pelvolin.util.Utils;

import rx.Subscriber;

/**
 * Subscriber of a request's answer: on code 1000 gives its "data" (of type T) to success, else
 * shows the reason in a toast.
 */
public abstract class BaseSubscriber<T> extends Subscriber<MapBean> {

    @Override
    public void onNext(MapBean bean) {
        if (bean.getHttpCode() != 200) {
            Utils.getInstance().showShort(R.string.network_error, AppEngine.getApplication());
        } else if ("1000".equals(bean.getCode())) {
            success(bean.<T>getOfType("data"));
        } else if (!TextUtils.isEmpty(bean.getMsg())) {
            Utils.getInstance().showShort(bean.getMsg(), AppEngine.getApplication());
        }
    }

    @Override
    public void onError(Throwable e) {
        Utils.getInstance().showShort(R.string.network_error, AppEngine.getApplication());
    }

    @Override
    public void onCompleted() {
    }

    public abstract void success(T data);
}
