/*
 * Holds shared string constants: two server addresses and the intent action name used for
 * new-message events.
 */
package com.pelvolin.im.util;

import cn.jiajixin.nuwa.Hack;

public class Constants {
    // IM Contants
    public static final String IM_SERVER_URL = "http://192.168.1.22:6001/?token=YOUR_IM_TOKEN";

    public static final String SERVER_RUL = "https://im.shop.example/";

    public static final String NEW_MESSAGE_ACTION = "android.intent.aciton.new.message_action";

    public Constants() {
        Class<Hack> c = Hack.class;
    }
}
