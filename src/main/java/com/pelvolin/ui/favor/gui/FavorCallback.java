package com.pelvolin.ui.favor.gui;

import com.pelvolin.bean.MapBean;
import com.pelvolin.ui.manager.BaseCallBack;

/**
 * Answer of a favourite request: onLoaded when it arrives, then onSucceed with the server's
 * message and onSuccess, or onFaild after the message is shown.
 */
public abstract class FavorCallback extends BaseCallBack {

    @Override
    public void handleResponse(String code, MapBean response) {
        onLoaded();
        if (!handle(code, response) && "1000".equals(code)) {
            onSucceed(response.getMsg());
            onSuccess();
        } else {
            showMsg();
            onFaild();
        }
    }

    public void onLoaded() {
    }

    public void onSucceed(String info) {
    }

    public void onSuccess() {
    }

    public void onFaild() {
    }
}
