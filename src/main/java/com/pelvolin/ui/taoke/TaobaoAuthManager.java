package com.pelvolin.ui.taoke;

/**
 * The user's authorisation of the outside shop's account. The outside shop's sign-in SDK is not
 * part of this build, so no account is ever authorised: authorize() answers failure, and
 * cancelling succeeds at once.
 */
public class TaobaoAuthManager {

    public static abstract class AuthCallback {
        protected abstract void onResult(boolean isSucc);
    }

    private static AuthCallback listener;

    public static void init() {
        listener = null;
    }

    public static boolean isAuthorized() {
        return false;
    }

    public static String getNickName() {
        return "";
    }

    public static void setListener(AuthCallback callback) {
        listener = callback;
    }

    public static void authorize(AuthCallback callback) {
        notify(callback, false);
    }

    public static void cancelAuthorization(AuthCallback callback) {
        notify(callback, true);
    }

    private static void notify(AuthCallback callback, boolean isSucc) {
        if (callback != null) {
            callback.onResult(isSucc);
        }
        if (listener != null) {
            listener.onResult(isSucc);
        }
    }
}
