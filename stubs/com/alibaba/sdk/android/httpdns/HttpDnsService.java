/*
 * Stand-in for the Alibaba Cloud HTTPDNS SDK (com.alibaba.sdk.android.httpdns), not the real SDK.
 * It asks no DNS server and gives no address for any host, so the app connects by host name through
 * the system's resolver (and the JVM's proxy settings).
 */
package com.alibaba.sdk.android.httpdns;

import java.util.ArrayList;

public class HttpDnsService {

    HttpDnsService() {
    }

    public void setPreResolveHosts(ArrayList<String> hosts) {
    }

    public void setExpiredIPEnabled(boolean enabled) {
    }
}
