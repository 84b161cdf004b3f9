/*
 * Stand-in for the Tencent GDT advertising SDK (com.qq.e), not the real SDK. It shows no ads: every
 * load is answered, on the main thread, with onNoAD, so the app goes on without one. This class is
 * the error handed to onNoAD.
 */
package com.qq.e.comm.util;

public class AdError {

    private final int mErrorCode;
    private final String mErrorMsg;

    public AdError(int errorCode, String errorMsg) {
        mErrorCode = errorCode;
        mErrorMsg = errorMsg;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }
}
