/*
 * Stand-in for the Tencent QQ sign-in SDK (com.tencent.tauth), not the real SDK: why a request
 * failed.
 */
package com.tencent.tauth;

public class UiError {

    private final int mCode;
    private final String mMessage;

    public UiError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    @Override
    public String toString() {
        return "UiError{code=" + mCode + ", message=" + mMessage + "}";
    }
}
