package com.pelvolin.ui.common.util.rxviewhelper;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.pelvolin.bean.MapBean;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.util.Utils;
import com.pelvolin.view.ContentLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Map;

/**
 * Turns a request's answer into what the screen shows: a layer number (1 content, 2 empty, 3
 * server error, 4 network error, 5 no network) or a toast.
 */
public class HandlerNetBackInfoHelper {

    /**
     * 1 for http 200; else 5 without a network, 4 when no answer came (code 0), 3 for the others.
     */
    public static int getHandleHttpCodeToLayou(Context context, int httpCode) {
        if (httpCode == 200) {
            return IContentLayout.LAYER_CONTENT;
        }
        if (!Utils.getInstance().isNetWorkAvailable(context)) {
            return IContentLayout.LAYER_NO_NETWORK;
        }
        return httpCode == 0 ? IContentLayout.LAYER_NETWORK_ERROR : IContentLayout.LAYER_SERVER_ERROR;
    }

    /**
     * Shows the error layer of a failed http answer and returns true; false for http 200.
     */
    public static boolean getIsHandleHttpCodeToLayout(ContentLayout contentLayout, int httpCode) {
        int layer = getHandleHttpCodeToLayou(contentLayout.getContext(), httpCode);
        if (layer == IContentLayout.LAYER_CONTENT) {
            return false;
        }
        contentLayout.setViewLayer(layer);
        return true;
    }

    /**
     * Toasts a failed http answer (the network error without a network, else msg) and returns
     * true; false for http 200.
     */
    public static boolean handleHttpCodeShowToast(Context context, String msg, int httpCode) {
        if (httpCode == 200) {
            return false;
        }
        if (!Utils.getInstance().isNetWorkAvailable(context)) {
            Utils.getInstance().showShort(R.string.network_error, context);
        } else {
            Utils.getInstance().showShort(msg, context);
        }
        return true;
    }

    /**
     * 2 (empty) for null, an empty text, list, map or JSON; 1 otherwise.
     */
    public static int getHandleDataToLayou(Object data) {
        boolean empty = data == null
                || data instanceof CharSequence && TextUtils.isEmpty((CharSequence) data)
                || data instanceof Collection && ((Collection) data).isEmpty()
                || data instanceof Map && ((Map) data).isEmpty()
                || data instanceof JSONObject && ((JSONObject) data).length() == 0
                || data instanceof JSONArray && ((JSONArray) data).length() == 0;
        return empty ? IContentLayout.LAYER_EMPTY : IContentLayout.LAYER_CONTENT;
    }

    /**
     * For empty data shows the empty layer with msg (when not empty) and returns true.
     */
    public static boolean isHanderDataEmptyForContentLayout(ContentLayout contentLayout, String msg, Object data) {
        if (getHandleDataToLayou(data) != IContentLayout.LAYER_EMPTY) {
            return false;
        }
        TextView tvMain = contentLayout.getEmptyMainView();
        if (tvMain != null && !TextUtils.isEmpty(msg)) {
            tvMain.setText(msg);
        }
        contentLayout.setViewLayer(IContentLayout.LAYER_EMPTY);
        return true;
    }

    /**
     * For an answer whose code is not 1000 shows the server error layer with its message and
     * returns true.
     */
    public static boolean isHanderNotSucessContentLayout(ContentLayout contentLayout, MapBean mapBean) {
        if ("1000".equals(mapBean.getCode())) {
            return false;
        }
        contentLayout.setNotSuccessInfo(mapBean.getCode(), mapBean.getMsg());
        return true;
    }
}
