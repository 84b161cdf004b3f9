/*
 * Stand-in for the UCPaaS voice-call SDK (com.yzx), not the real SDK: there is no call service to
 * connect to, so connect leaves it disconnected and a call never connects.
 */
package com.yzx.api;

public class UCSService {

    public static boolean isConnected() {
        return false;
    }

    public static void connect(String clientId, String clientPwd) {
    }

    public static void disconnect() {
    }
}
