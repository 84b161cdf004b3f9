/*
 * Extends BaseCallBack so failures appear on a ContentLayout. A non-200 HTTP code switches the
 * layout to a no-network, network-error or server-error layer. Subclasses call handleError or
 * handleEmpty from handleResponse to show the error or empty layer. With switchLayer false, layers
 * are left untouched and only toasts appear.
 */
package com.pelvolin.aftersales.ui.manager;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.util.Utils;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.view.ContentLayout;

public abstract class ContentCallBack extends BaseCallBack{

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
        this(contentLayout, null) ;
    }

    public ContentCallBack(ContentLayout contentLayout, BaseHandler handler) {
        super(handler) ;
        this.mContentLayout = contentLayout;
        // contentLayout must be non-null, because its context serves the network check and the
        // toasts; layer switching starts enabled.
        this.mContext = contentLayout.getContext();
        switchLayer = true;
    }


	@Override
	public boolean handleHttpCode() {
        boolean isError ;
		// With no network, any non-200 code gives the no-network layer. With a network, 0 gives
		// the network-error layer and 503 gives the server-error layer.
		if (200 != mHttpCode) {
            isError = true ;
            if (switchLayer) {
                if (!Utils.getInstance().isNetWorkAvailable(mContext)) {
                    // no network available
                    mContentLayout.setViewLayer(IContentLayout.LAYER_NO_NETWORK);
                } else {
                    if (mHttpCode == 0) {
                        mContentLayout.setViewLayer(IContentLayout.LAYER_NETWORK_ERROR);
                    } else {
                        mContentLayout.setViewLayer(IContentLayout.LAYER_SERVER_ERROR);
                    }
                }
            } else {
                Utils.getInstance().showShort(R.string.network_error, mContext);
            }
        } else{
            isError = false ;
        }
        return isError ;
	}

    /**
     * Like handleEmpty, this relies on mMsg, which holds a value only while handleResponse runs.
     */
    public void handleError() {
        if (switchLayer) {
            mContentLayout.setViewLayer(IContentLayout.LAYER_SERVER_ERROR);
        }
        showMsg();
    }

    public void handleEmpty() {
        if (switchLayer) {
            // An empty message keeps the layout's existing empty text.
            if (!TextUtils.isEmpty(mMsg)) {
                TextView tv_main=mContentLayout.getEmptyMainView();
                if(tv_main!=null)
                {
                    tv_main.setText(mMsg);
                }
            }
            mContentLayout.setViewLayer(IContentLayout.LAYER_EMPTY);

        }
    }
}
