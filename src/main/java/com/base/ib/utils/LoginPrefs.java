package com.base.ib.utils;

import android.content.Context;

/**
 * The signed-in user, as UserInfoUtils holds it (getInstance is UserInfoUtils.getInstance).
 */
public class LoginPrefs extends UserInfoUtils {

    protected LoginPrefs(Context context) {
        super(context);
    }
}
