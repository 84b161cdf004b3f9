/*
 * Stand-in for the Alibaba Cloud HTTPDNS SDK (com.alibaba.sdk.android.httpdns), not the real SDK:
 * hands out the service of an account, which resolves nothing.
 */
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

public class HttpDns {

    public static HttpDnsService getService(Context context, String accountId) {
        return new HttpDnsService();
    }
}
