package com.base.ib.callback;

import android.text.TextUtils;
import android.widget.TextView;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.util.Utils;
import com.pelvolin.view.ContentLayout;

/**
 * A HttpResponseCallback that shows a failed request on the screen's ContentLayout: no network,
 * network error (no HTTP reply) or server error.
 */
public abstract class ContentResponseCallback extends HttpResponseCallback {

    protected ContentLayout mContentLayout;

    public ContentResponseCallback(ContentLayout contentLayout) {
        mContentLayout = contentLayout;
    }

    public ContentResponseCallback(com.base.ib.ViewContent content) {
        this((ContentLayout) content);
    }

    @Override
    public boolean handleCode() {
        if (200 != mResponse.getHttpCode()) {
            if (!Utils.getInstance().isNetWorkAvailable(AppEngine.getApplication())) {
                mContentLayout.setViewLayer(IContentLayout.LAYER_NO_NETWORK);
            } else if (mResponse.getHttpCode() == 0) {
                mContentLayout.setViewLayer(IContentLayout.LAYER_NETWORK_ERROR);
            } else {
                mContentLayout.setViewLayer(IContentLayout.LAYER_SERVER_ERROR);
            }
            return true;
        }
        return false;
    }

    public void handleError() {
        mContentLayout.setViewLayer(IContentLayout.LAYER_SERVER_ERROR);
        showMsg();
    }

    /**
     * The empty layer, with the server's message when it sent one.
     */
    public void handleEmpty() {
        if (!TextUtils.isEmpty(mResponse.getMsg())) {
            TextView tvMain = mContentLayout.getEmptyMainView();
            if (tvMain != null) {
                tvMain.setText(mResponse.getMsg());
            }
        }
        mContentLayout.setViewLayer(IContentLayout.LAYER_EMPTY);
    }
}
