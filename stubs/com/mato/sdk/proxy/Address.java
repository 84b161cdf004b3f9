/*
 * Stand-in for the MAA network-acceleration SDK (com.mato.sdk), not the real SDK: the address of
 * the accelerating proxy, which the stand-in never starts.
 */
package com.mato.sdk.proxy;

public class Address {

    private final String mHost;
    private final int mPort;

    public Address(String host, int port) {
        mHost = host;
        mPort = port;
    }

    public String getHost() {
        return mHost;
    }

    public int getPort() {
        return mPort;
    }
}
