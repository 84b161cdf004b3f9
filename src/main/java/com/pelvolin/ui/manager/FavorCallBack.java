package com.pelvolin.ui.manager;

import android.content.Context;

import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.R;
import com.pelvolin.util.Utils;

/**
 * Callback of a favour add or cancel request: onLoaded when the answer comes, then onSucceed with
 * the server's message on code 1000, else a toast with the reason.
 */
public abstract class FavorCallBack extends BaseCallBack {

    private Context mContext;

    public FavorCallBack(Context context) {
        super(CallBackHelper.getSignHandler());
        mContext = context;
    }

    @Override
    public void handleResponse(String code, MapBean response) {
        onLoaded();
        if (handleHttpCode()) {
            Utils.getInstance().showShort(R.string.network_error, mContext);
        } else if (!handleInner(code, response)) {
            if ("1000".equals(code)) {
                onSucceed(mMsg);
            } else {
                showMsg();
            }
        }
    }

    public void onLoaded() {
    }

    public abstract void onSucceed(String info);
}
