/*
 * Funnels each MapBean response into the abstract handleResponse. call swaps a null response for
 * an empty MapBean after logging, keeps the response in mResponse only while handleResponse runs,
 * then clears it. handle, handleCode, handleInner and showMsg must therefore be called from inside
 * handleResponse.
 */
package com.pelvolin.ui.common.callback;

import android.text.TextUtils;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.lib.Callback;
import com.pelvolin.util.JPLog;
import com.pelvolin.bean.MapBean;
import com.pelvolin.ui.R;
import com.pelvolin.util.Utils;

import java.lang.reflect.Field;

public abstract class BaseCallback implements Callback<MapBean> {

    private static final String TAG = "BaseCallback";

    protected BaseHandler mHandler;

    protected MapBean mResponse;

    public BaseCallback() {
    }

    public BaseCallback(BaseHandler handler) {
        this.mHandler = handler;
    }

    @Override
    public void call(MapBean response) {
        if (response == null) {
            response = new MapBean();
            dumpErrorInfo();
        }
        mResponse = response;
        handleResponse(response.getCode(), response);
        mResponse = null;
    }

    private void dumpErrorInfo() {
        try {
            // this$0 names the enclosing-instance field of a non-static inner class; other classes
            // have no such field, and the catch logs that instead.
            Field this$0 = getClass().getDeclaredField("this$0");
            this$0.setAccessible(true);
            Object obj = this$0.get(this);
            JPLog.e(TAG, "dumpErrorInfo# response can't be null, this$0=" + obj.toString());
        } catch (Exception e) {
            JPLog.e(TAG, "dumpErrorInfo#", e);
        }
    }

    public boolean handle() {
        // With a non-200 HTTP status the handler is skipped; true means the response was dealt
        // with.
        return handleCode() || handleInner();
    }

    public boolean handleCode() {
        return 200 != mResponse.getHttpCode();
    }

    public boolean handleInner() {
        return mHandler != null && mHandler.handleResponse(mResponse.getCode(), mResponse);
    }

    public void showMsg() {
        if (!TextUtils.isEmpty(mResponse.getMsg())) {
            Utils.getInstance().showShort(mResponse.getMsg(), AppEngine.getApplication());
        } else {
            // Falls back to a fixed string when the server sent no message.
            Utils.getInstance().showShort(R.string.data_error2, AppEngine.getApplication());
        }
    }

    public abstract void handleResponse(String code, MapBean response);

    public interface BaseHandler {
        boolean handleResponse(String code, MapBean response);
    }
}
