/*
 * Stand-in for the JD Kepler SDK (com.kepler.jd), not the real SDK; the class names are the ones
 * the app's code uses. a(...) is the SDK's start-up with an app key and secret: the stand-in checks
 * no key and refuses, answering onFailure on the main thread.
 */
package com.kepler.jd.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class a_2 {

    public static void a(Context context, String appKey, String appSecret, final com.kepler.jd.a.a_2 callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure();
            }
        });
    }
}
