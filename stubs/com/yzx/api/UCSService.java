/*
 * Stand-in for the UCPaaS voice-call SDK (com.yzx), not the real SDK: there is no call service to
 * connect to, so it is never connected and a call never connects.
 */
package com.yzx.api;

public class UCSService {

    public static boolean isConnected() {
        return false;
    }
}
