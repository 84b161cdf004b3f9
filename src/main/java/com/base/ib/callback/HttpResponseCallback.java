package com.base.ib.callback;

import android.text.TextUtils;

import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.ui.R;
import com.pelvolin.util.Utils;

/**
 * Callback of a MapBean request. The response is at hand (handle, handleCode, showMsg) only while
 * handleResponse runs; a null response arrives as an empty MapBean.
 */
public abstract class HttpResponseCallback extends CallBack<MapBean> {

    protected MapBean mResponse;

    @Override
    public void callBack(MapBean response) {
        if (response == null) {
            response = new MapBean();
        }
        mResponse = response;
        handleResponse(response.getCode(), response);
        mResponse = null;
    }

    public abstract void handleResponse(String code, MapBean response);

    /**
     * True when the request failed, so the code is not worth reading.
     */
    public boolean handle() {
        return handleCode();
    }

    /**
     * True unless the HTTP request succeeded (200).
     */
    public boolean handleCode() {
        return 200 != mResponse.getHttpCode();
    }

    public void showMsg() {
        if (!TextUtils.isEmpty(mResponse.getMsg())) {
            Utils.getInstance().showShort(mResponse.getMsg(), AppEngine.getApplication());
        } else {
            Utils.getInstance().showShort(R.string.data_error2, AppEngine.getApplication());
        }
    }
}
