package com.pelvolin.util;

/**
 * The extras a login screen reads back from the screens it opened: the phone to log in with
 * (the login screen's own "mMobile") and the number of the third-party account.
 */
public class LoginActivity {

    public static final String EXTRA_LOGIN_PHONE = "mMobile";

    public static final String EXTRA_PHONE_NUM = "phone_num";
}
