/*
 * Base for MapBean response callbacks. call substitutes an empty MapBean for null, keeps the
 * response in mResponse only while handleResponse runs, then clears it. In handleResponse,
 * subclasses may use handle, which checks the HTTP status via handleCode and then lets an optional
 * BaseHandler act on the business code via handleInner. showMsg turns the response message into a
 * toast.
 */
package com.pelvolin.im.common.manager;

import android.text.TextUtils;

import com.pelvolin.im.R;
import com.pelvolin.im.util.Utils;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.lib.Callback;
import com.pelvolin.util.JPLog;
import com.pelvolin.bean.MapBean;

import java.lang.reflect.Field;

/**
 * 业务层Callback基类
 *
 */
public abstract class BaseCallback implements Callback<MapBean> {
    private static final String TAG = "BaseCallback";

    protected BaseHandler mHandler;
    protected MapBean mResponse;

    public BaseCallback() {
    }

    public BaseCallback(BaseHandler handler) {
        mHandler = handler;
    }

    @Override
    public void call(MapBean response) {
        if (null == response) {
            response = new MapBean();
            dumpErrorInfo();
        }

        mResponse = response;

        handleResponse(response.getCode(), response);

        // Cleared so that handleCode, handleInner and showMsg only work from inside
        // handleResponse; called later they would dereference null.
        mResponse = null;
    }

    private void dumpErrorInfo() {
        try {
            Class cls = this.getClass();
            // For an inner or anonymous subclass, this$0 holds the enclosing instance, which is
            // logged to show who got the null response. Other classes lack the field, and the
            // thrown exception is logged instead.
            Field outer = cls.getDeclaredField("this$0");
            outer.setAccessible(true);
            Object obj = outer.get(this);
            JPLog.e(TAG, "dumpErrorInfo# response can't be null, this$0=" + obj.toString());
        } catch (Exception e) {
            JPLog.e(TAG, "dumpErrorInfo#", e);
        }
    }

    /**
     * 响应区分
     *
     * @return 是否子类处理
     */
    public boolean handle() {
        // Short-circuits: the inner handler runs only when handleCode returns false, which in this
        // class means HTTP 200.
        return handleCode() || handleInner();
    }

    /**
     * 根据code，分发处理
     *
     * @return 是否处理
     */
    public boolean handleCode() {
        if (200 != mResponse.getHttpCode()) {
            return true;
        }
        return false;
    }

    /**
     * 根据内部handler，业务层处理响应
     *
     * @return 是否处理
     */
    public boolean handleInner() {
        return mHandler != null && mHandler.handleResponse(mResponse.getCode(), mResponse);
    }

    /**
     * 显示toast信息
     */
    public void showMsg() {
        if (!TextUtils.isEmpty(mResponse.getMsg())) {
            Utils.getInstance().showShort(mResponse.getMsg(), AppEngine.getApplication());
        } else {
            // Falls back to a generic string resource when the response carries no message.
            Utils.getInstance().showShort(R.string.data_error2, AppEngine.getApplication());
        }
    }

    public abstract void handleResponse(String code, MapBean response);

    public interface BaseHandler {
        boolean handleResponse(String code, MapBean response);
    }
}
