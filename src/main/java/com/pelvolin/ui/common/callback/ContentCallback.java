/*
 * Maps HTTP and business failures onto the layers of an IContentLayout. handleCode picks an error
 * layer, or only shows a toast when switchLayer is false. handleError and handleEmpty are for
 * subclasses to call from handleResponse once they judge the data. switchLayer starts true in the
 * constructor.
 */
package com.pelvolin.ui.common.callback;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.ui.R;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;

public abstract class ContentCallback extends BaseCallback {

    protected IContentLayout iContentLayout;

    private boolean switchLayer;

    private Context mContext = AppEngine.getApplication();

    public boolean isSwitchLayer() {
        return switchLayer;
    }

    public void setSwitchLayer(boolean switchLayer) {
        this.switchLayer = switchLayer;
    }

    public ContentCallback(IContentLayout iContentLayout) {
        this(iContentLayout, null);
    }

    public ContentCallback(IContentLayout iContentLayout, BaseHandler handler) {
        super(handler);
        this.iContentLayout = iContentLayout;
        this.switchLayer = true;
    }

    @Override
    public boolean handleCode() {
        // Example: with no connectivity the result is LAYER_NO_NETWORK; HTTP 0 with connectivity
        // gives LAYER_NETWORK_ERROR; 500 gives LAYER_SERVER_ERROR. Returning true tells handle the
        // response is consumed.
        if (200 != mResponse.getHttpCode()) {
            if (switchLayer) {
                if (!Utils.getInstance().isNetWorkAvailable(mContext)) {
                    iContentLayout.setViewLayer(IContentLayout.LAYER_NO_NETWORK);
                } else {
                    if (mResponse.getHttpCode() == 0) {
                        iContentLayout.setViewLayer(IContentLayout.LAYER_NETWORK_ERROR);
                    } else {
                        iContentLayout.setViewLayer(IContentLayout.LAYER_SERVER_ERROR);
                    }
                }
            } else {
                Utils.getInstance().showShort(R.string.network_error, mContext);
            }
            return true;
        } else if ("3006".equals(mResponse.getCode())) {
            View v = iContentLayout.getView(IContentLayout.LAYER_SERVER_ERROR);
            TextView errorText = (TextView) v.findViewById(R.id.errorText);
            if (errorText != null) {
                errorText.setText(mResponse.getMsg());
            }
            ImageView errorImage = (ImageView) v.findViewById(R.id.errorImage);
            if (errorImage != null) {
                GlideImageManager.getInstance().displayImage(errorImage.getContext(), mResponse.getString("KEY_IMG_ICON"), R.drawable.ic_goods_no_result, R.drawable.ic_goods_no_result, errorImage);
            }
            iContentLayout.setViewLayer(IContentLayout.LAYER_SERVER_ERROR);
            return true;
        }

        return false;
    }

    public void handleError() {
        if (switchLayer) {
            iContentLayout.setViewLayer(IContentLayout.LAYER_SERVER_ERROR);
        }
        // The toast is shown even when switchLayer is false, so the user still sees the failure.
        showMsg();
    }

    public void handleEmpty() {
        if (switchLayer) {
            // An empty message keeps whatever text the empty layer already shows.
            if (!TextUtils.isEmpty(mResponse.getMsg())) {
                TextView tv_main = (TextView) iContentLayout.getView(IContentLayout.LAYER_EMPTY).findViewById(R.id.tv_main);
                if (tv_main != null) {
                    tv_main.setText(mResponse.getMsg());
                }
            }
            iContentLayout.setViewLayer(IContentLayout.LAYER_EMPTY);
        }
    }

}
