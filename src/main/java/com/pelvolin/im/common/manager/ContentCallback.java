/*
 * Callback that shows response failures in a content area through IContentLayout. handleCode, run
 * from BaseCallback.handle, maps a non-200 HTTP status to a no-network, network-error or
 * server-error layer, or to a toast when switchLayer is false. It also turns business code 3006
 * into a customised server-error layer. handleError and handleEmpty read mResponse, so subclasses
 * call them from handleResponse.
 */
package com.pelvolin.im.common.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.im.R;
import com.pelvolin.im.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.pelvolin.lib.AppEngine;

/**
 * 内容区域控制的callback
 *
 */
public abstract class ContentCallback extends BaseCallback {

    protected IContentLayout iContentLayout;

    /**
     * Application context captured at construction, used for the network check and for toasts.
     */
    private Context mContext = AppEngine.getApplication();

    /**
     * When true, failures switch iContentLayout layers; when false, only toasts are shown. Both
     * constructors set it to true.
     */
    private boolean switchLayer;

    public boolean isSwitchLayer() {
        return switchLayer;
    }

    public void setSwitchLayer(boolean switchLayer) {
        this.switchLayer = switchLayer;
    }

    public ContentCallback(IContentLayout contentLayout) {
        this(contentLayout, null);
    }

    public ContentCallback(IContentLayout contentLayout, BaseCallback.BaseHandler handler) {
        super(handler);
        iContentLayout = contentLayout;
        switchLayer = true;
    }

    @Override
    public boolean handleCode() {

        if (200 != mResponse.getHttpCode()) {
            if (switchLayer) {
                // Checked first, so being offline wins over the status code. An HTTP code of 0
                // while online selects the network error layer, and any other code, such as 500,
                // selects the server error layer.
                if (!Utils.getInstance().isNetWorkAvailable(mContext)) {
                    iContentLayout.setViewLayer(IContentLayout.LAYER_NO_NETWORK);
                } else if (mResponse.getHttpCode() == 0) {
                    iContentLayout.setViewLayer(IContentLayout.LAYER_NETWORK_ERROR);
                } else {
                    iContentLayout.setViewLayer(IContentLayout.LAYER_SERVER_ERROR);
                }
            } else {
                Utils.getInstance().showShort(R.string.network_error, mContext);
            }
            return true;
        } else {
            // A 200 response can still carry code 3006. It reuses the server error layer, filled
            // with the server message and an image from KEY_IMG_ICON, with ic_goods_no_result as
            // both placeholder and error image.
            if ("3006".equals(mResponse.getCode())) {
                //搜索无商品
                View view = iContentLayout.getView(IContentLayout.LAYER_SERVER_ERROR);
                TextView tv = (TextView) view.findViewById(R.id.errorText);
                if (tv != null) {
                    tv.setText(mResponse.getMsg());
                }
                ImageView imageView = (ImageView) view.findViewById(R.id.errorImage);
                if (imageView != null) {
                    GlideImageManager.getInstance().displayImage(imageView.getContext(), mResponse.getString("KEY_IMG_ICON"), R.drawable.ic_goods_no_result, R.drawable.ic_goods_no_result, imageView);
                }
                iContentLayout.setViewLayer(IContentLayout.LAYER_SERVER_ERROR);
                return true;
            }
        }
        return false;
    }

    public void handleError() {
        if (switchLayer) {
            iContentLayout.setViewLayer(IContentLayout.LAYER_SERVER_ERROR);
        }
        // The toast is shown whether or not the layer switches.
        showMsg();
    }

    public void handleEmpty() {
        if (switchLayer) {
            // The empty layer keeps its own text unless the server sent a message.
            if (!TextUtils.isEmpty(mResponse.getMsg())) {
                View view = iContentLayout.getView(IContentLayout.LAYER_EMPTY);
                TextView tv = (TextView) view.findViewById(R.id.tv_main);
                if (tv != null) {
                    tv.setText(mResponse.getMsg());
                }
            }
            iContentLayout.setViewLayer(IContentLayout.LAYER_EMPTY);
        }
    }

}
