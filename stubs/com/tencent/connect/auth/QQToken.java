// A stand-in for the QQ sign-in SDK (com.tencent.connect), not the real SDK.
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;

    public QQToken(String appId) {
        this.appId = appId;
    }
}
