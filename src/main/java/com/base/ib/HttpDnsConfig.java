package com.base.ib;

/**
 * Whether host names are resolved through HTTP DNS.
 */
public class HttpDnsConfig {

    private static boolean sEnabled;

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }
}
