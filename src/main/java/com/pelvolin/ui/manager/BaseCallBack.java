package com.pelvolin.ui.manager;

import android.text.TextUtils;

import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.lib.R;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.Utils;

import java.lang.reflect.Field;

/**
 * Base of the MapBean callbacks: keeps the response's http code, code and msg while
 * handleResponse runs.
 */
public abstract class BaseCallBack extends CallBack<MapBean> {
    private static final String TAG = "BaseCallBack";

    protected BaseHandler mHandler;
    protected int mHttpCode;
    protected String mCode;
    protected String mMsg;

    public BaseCallBack() {
        super();
    }

    public BaseCallBack(BaseHandler handler) {
        super();
        this.mHandler = handler;
    }

    @Override
    public void callBack(MapBean response) {
        if (response == null) {
            response = new MapBean();
            dumpErrorInfo();
        }
        mHttpCode = response.getHttpCode();
        mCode = response.getCode();
        mMsg = response.getMsg();
        handleResponse(mCode, response);
        mHttpCode = 0;
        mCode = null;
        mMsg = null;
    }

    private void dumpErrorInfo() {
        try {
            Field this$0 = getClass().getDeclaredField("this$0");
            this$0.setAccessible(true);
            Object value = this$0.get(this);
            JPLog.e(TAG, "dumpErrorInfo# response can't be null, this$0=" + value.toString());
        } catch (Exception e) {
            JPLog.e(TAG, "dumpErrorInfo#", e);
        }
    }

    public abstract void handleResponse(String code, MapBean response);

    public boolean handle(String code, MapBean response) {
        return handleHttpCode() || handleInner(code, response);
    }

    public boolean handleHttpCode() {
        return 200 != mHttpCode;
    }

    public boolean handleInner(String code, MapBean response) {
        return null != mHandler && mHandler.handleResponse(code, response);
    }

    public void showMsg() {
        if (!TextUtils.isEmpty(mMsg)) {
            Utils.getInstance().showShort(mMsg, AppEngine.getApplication());
        } else {
            Utils.getInstance().showShort(R.string.data_error2, AppEngine.getApplication());
        }
    }

    public interface BaseHandler {
        boolean handleResponse(String code, MapBean response);
    }
}
