/*
 * Stand-in for the Tencent QQ sign-in SDK (com.tencent.tauth), not the real SDK: the callback of a
 * sign-in or an account request. The stand-in answers only with onError.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
