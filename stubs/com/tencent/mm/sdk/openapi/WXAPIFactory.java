/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), not the real SDK: makes the handle
 * on the WeChat app, which is not installed here (its API level is 0).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public int getWXAppSupportAPI() {
                return 0;
            }
        };
    }
}
