/*
 * Callback base that maps request outcomes onto a ContentLayout's layers. Non-200 HTTP codes
 * become the no-network, network-error or server-error layer, errors become the server-error
 * layer, and empty results become the empty layer showing the message. When switchLayer is false
 * the layout is left alone, and HTTP failures show a toast instead.
 */
package com.pelvolin.ui.manager;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.pelvolin.lib.R;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.util.Utils;
import com.pelvolin.view.ContentLayout;

/**
 * 继承CallBack,包含contentLayout的回调处理
 *
 */
public abstract class ContentCallBack extends BaseCallBack {
    private ContentLayout mContentLayout;
    private Context mContext;
    private boolean switchLayer;
    public boolean isSwitchLayer() {
        return switchLayer;
    }

    public void setSwitchLayer(boolean switchLayer) {
        this.switchLayer = switchLayer;
    }


    public ContentLayout getmContentLayout() {
        return mContentLayout;
    }

    public ContentCallBack(ContentLayout contentLayout) {
        this(contentLayout, null);
    }

    /**
     * The context is taken from the layout, so contentLayout must not be null; switchLayer starts
     * as true.
     */
    public ContentCallBack(ContentLayout contentLayout, BaseHandler handler) {
        super(handler);
        mContentLayout = contentLayout;
        mContext = contentLayout.getContext();
        switchLayer = true;
    }


    @Override
    public boolean handleHttpCode() {
        boolean stop = false;
        // With no network, any non-200 code gives the no-network layer. With a network, code 0
        // gives the network error layer, and any other code, for example 500, gives the server
        // error layer. Every non-200 code returns true.
        if ( 200 != mHttpCode) {
            if(switchLayer) {
                if (!Utils.getInstance().isNetWorkAvailable(mContext)) {
                    mContentLayout.setViewLayer(IContentLayout.LAYER_NO_NETWORK);
                } else {
                    if (mHttpCode == 0) {
                        mContentLayout.setViewLayer(IContentLayout.LAYER_NETWORK_ERROR);
                    } else {
                        mContentLayout.setViewLayer(IContentLayout.LAYER_SERVER_ERROR);
                    }
                }
            }else{
                Utils.getInstance().showShort(R.string.network_error, mContext);
            }
            stop = true;
        }

        return stop;
    }

    /**
     * The message is shown even when switchLayer is false; only the layer change depends on the
     * flag.
     */
    public void handleError() {
        if (switchLayer) {
            mContentLayout.setViewLayer(IContentLayout.LAYER_SERVER_ERROR);
        }
        showMsg();
    }

    public void handleEmpty() {
        if (switchLayer) {
            // A non-empty message replaces the empty view's main text; otherwise the layout keeps
            // its existing text.
            if (!TextUtils.isEmpty(mMsg)) {
                TextView tv_main = mContentLayout.getEmptyMainView();
                if (tv_main != null) {
                    tv_main.setText(mMsg);
                }
            }
            mContentLayout.setViewLayer(IContentLayout.LAYER_EMPTY);
        }
    }
}
