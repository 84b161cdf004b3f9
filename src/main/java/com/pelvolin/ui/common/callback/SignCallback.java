/*
 * Base for requests that carry the shared signature-error handler and report HTTP failures with
 * toasts instead of layout changes.
 */
package com.pelvolin.ui.common.callback;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.ui.R;
import com.pelvolin.util.Utils;

public abstract class SignCallback extends BaseCallback {

    public SignCallback() {
        super(CallbackHelper.getSignHandler());
    }

    @Override
    public boolean handleCode() {
        // Any non-200 status is consumed. Being offline or getting HTTP 0 shows network_error;
        // other codes such as 500 show data_error.
        if (200 != mResponse.getHttpCode()) {
            if (!Utils.getInstance().isNetWorkAvailable(AppEngine.getApplication())) {
                Utils.getInstance().showShort(R.string.network_error, AppEngine.getApplication());
            } else {
                if (mResponse.getHttpCode() == 0) {
                    Utils.getInstance().showShort(R.string.network_error, AppEngine.getApplication());
                } else {
                    Utils.getInstance().showShort(R.string.data_error, AppEngine.getApplication());
                }
            }
            return true;
        }

        return false;
    }
}
