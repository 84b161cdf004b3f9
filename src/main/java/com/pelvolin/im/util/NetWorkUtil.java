package com.pelvolin.im.util;

import android.content.Context;

/**
 * 网络类型, as DeviceInfoUtil names it ("wifi", "2g", "3G/4G"; "" when not connected).
 */
public class NetWorkUtil {

    public static String getNetworkClass(Context context) {
        return DeviceInfoUtil.getInstance().getNetType(context);
    }
}
