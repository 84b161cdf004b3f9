/*
 * Holds one shared BaseHandler that reacts to signature errors; SignCallback installs it by
 * default.
 */
package com.pelvolin.ui.common.callback;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.bean.MapBean;
import com.pelvolin.manager.LoginRefreshManager;
import com.pelvolin.util.UserPrefs;

public class CallbackHelper {

    public static final String CODE_SIGN_ERROR = "3004";

    private static BaseCallback.BaseHandler signHandler = new BaseCallback.BaseHandler() {
        @Override
        public boolean handleResponse(String code, MapBean response) {
            // Code 3004 only triggers the refresh event while the user is logged in; returning
            // false lets the subclass still handle the response itself.
            if (CODE_SIGN_ERROR.equals(response.getCode()) && UserPrefs.getInstance(AppEngine.getApplication()).isLogin()) {
                LoginRefreshManager.getInstance().post("sign_error", "sign_error");
            }
            return false;
        }
    };

    public static BaseCallback.BaseHandler getSignHandler() {
        return signHandler;
    }

}
