/*
 * Holds one shared BaseHandler for the sign-error code, handed out through getSignHandler.
 */
package com.pelvolin.aftersales.ui.manager;

import com.pelvolin.aftersales.AftersalesAppEngine;
import com.pelvolin.bean.MapBean;
import com.pelvolin.aftersales.util.UserPrefs;

public class CallBackHelper {

    public static final String CODE_SIGN_ERROR = "3004" ;

    private static BaseCallBack.BaseHandler signHandler = new BaseCallBack.BaseHandler() {
        @Override
        public boolean handleResponse(String code, final MapBean response) {

            // Checks the response's own code rather than the code argument. Whatever the check
            // finds, the handler returns false, so BaseCallBack.handle reports a 200 response as
            // unhandled.
            if (CODE_SIGN_ERROR.equals(response.getCode()) &&
                    (UserPrefs.getInstance(AftersalesAppEngine.getApplication()).isLogin())) {

            }
            return false;
        }
    };



    public static BaseCallBack.BaseHandler getSignHandler() {
        return signHandler ;
    }

}
