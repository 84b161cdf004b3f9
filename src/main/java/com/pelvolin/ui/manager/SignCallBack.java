package com.pelvolin.ui.manager;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.lib.R;
import com.pelvolin.util.Utils;

/**
 * Callback of the requests that need the user's sign: the shared sign handler takes code 3004;
 * a failed http answer only shows a toast.
 */
public abstract class SignCallBack extends BaseCallBack {

    public SignCallBack() {
        super(CallBackHelper.getSignHandler());
    }

    @Override
    public boolean handleHttpCode() {
        if (200 != mHttpCode) {
            if (mHttpCode == 0 || !Utils.getInstance().isNetWorkAvailable(AppEngine.getApplication())) {
                Utils.getInstance().showShort(R.string.network_error, AppEngine.getApplication());
            } else {
                Utils.getInstance().showShort(R.string.data_error, AppEngine.getApplication());
            }
            return true;
        }
        return false;
    }
}
