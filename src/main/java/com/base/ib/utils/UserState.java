package com.base.ib.utils;

import android.content.Context;

/**
 * The signed-in user, as UserInfoUtils holds it (getInstance is UserInfoUtils.getInstance).
 */
public class UserState extends UserInfoUtils {

    protected UserState(Context context) {
        super(context);
    }
}
