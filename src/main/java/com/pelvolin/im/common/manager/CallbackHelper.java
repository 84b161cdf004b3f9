/*
 * Supplies one shared BaseHandler for the sign error code 3004. When the user is logged in, it
 * reacts by posting a sign_error event to LoginRefreshManager.
 */
package com.pelvolin.im.common.manager;

import com.pelvolin.im.ui.chat.manager.LoginRefreshManager;
import com.pelvolin.im.util.UserPrefs;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.bean.MapBean;

/**
 * Callback的帮助类
 *
 */
public class CallbackHelper {
    public static final String CODE_SIGN_ERROR = "3004";
    private static BaseCallback.BaseHandler signHandler = new BaseCallback.BaseHandler() {

        @Override
        public boolean handleResponse(String code, MapBean response) {
            if (CODE_SIGN_ERROR.equals(response.getCode())) {
                if (UserPrefs.getInstance(AppEngine.getApplication()).isLogin()) {
                    LoginRefreshManager.getInstance().post("sign_error", "sign_error");
                }
                // Both branches return false, so handleInner reports the response as unhandled and
                // the callback's own handling still runs.
                return false;
            }
            return false;
        }
    };

    public static BaseCallback.BaseHandler getSignHandler() {
        return signHandler;
    }
}
