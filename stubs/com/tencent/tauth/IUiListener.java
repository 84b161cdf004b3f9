// A stand-in for the QQ sign-in SDK (com.tencent.tauth), not the real SDK.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
