/*
 * Holds one shared response handler. When a response carries code 3004 while the user is still
 * logged in, it posts "sign_error" through LoginRefreshManager.
 */
package com.pelvolin.ui.manager;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.bean.MapBean;
import com.pelvolin.manager.LoginRefreshManager;
import com.pelvolin.util.UserPrefs;

/**
 * 网络接口辅助类
 */
public class CallBackHelper {

    public static final String CODE_SIGN_ERROR = "3004";

    /**
     * 账号被挤，错误码
     */
    private static BaseCallBack.BaseHandler signHandler = new BaseCallBack.BaseHandler() {
        @Override
        public boolean handleResponse(String msg, MapBean bean) {
            if (CODE_SIGN_ERROR.equals(bean.getCode())) {
                // The login check means a sign-error response that arrives after logout posts
                // nothing.
                if (UserPrefs.getInstance(AppEngine.getApplication()).isLogin()) {
                    LoginRefreshManager.getInstance().post("sign_error", "sign_error");
                }
            }
            // Returns false in every case, including the sign-error case; the post above is the
            // handler's only effect.
            return false;
        }
    };

    public static BaseCallBack.BaseHandler getSignHandler(){
        return signHandler;
    }

}
