/*
 * Stand-in for the Tencent QQ sign-in SDK (com.tencent.connect), not the real SDK: the session of
 * an app id. Nobody signs in here, so it never holds an access token.
 */
package com.tencent.connect.auth;

public class QQToken {

    private final String mAppId;

    public QQToken(String appId) {
        mAppId = appId;
    }

    @Override
    public String toString() {
        return "QQToken{appId=" + mAppId + ", no session}";
    }
}
