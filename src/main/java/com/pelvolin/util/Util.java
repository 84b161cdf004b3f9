package com.pelvolin.util;

import android.content.Intent;
import android.text.TextUtils;

/**
 * Helpers of the account dialogs (JPDialogUtils): the result a screen hands back, the login way,
 * the empty check of a value, and the system screen that turns the app's notifications on.
 */
public class Util {

    /**
     * A result intent holding the given key, value pairs (key1, value1, key2, value2...).
     */
    public static Intent getBackPhoneAndPass(String... keyValues) {
        Intent intent = new Intent();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            intent.putExtra(keyValues[i], keyValues[i + 1]);
        }
        return intent;
    }

    /**
     * Login type 0 is the app's own account (phone or password); 1 and up are the third-party
     * logins (QQ, WeChat, Weibo, Taobao...).
     */
    public static boolean isAccountLogin(int loginType) {
        return loginType == 0;
    }

    /**
     * True for a value with nothing in it (null or "").
     */
    public static boolean isEquals(String value) {
        return TextUtils.isEmpty(value);
    }

    /**
     * The action of the system screen and the names of its extras were looked up in the app's
     * hidden string table, which is not part of this tree: none is given here (null).
     */
    public static String getAlarmIntentAction() {
        return null;
    }

    public static String getAlarmOpenIntent(int index) {
        return null;
    }
}
