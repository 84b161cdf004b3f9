package com.pelvolin.aftersales.util;

import android.content.Context;

/**
 * 网络类型: "wifi", "2g", "3G/4G", 未连接时为""
 */
public class NetWorkUtil {

	public static String getNetworkClass(Context context) {
		return DeviceInfoUtil.getInstance().getNetType(context);
	}
}
