/*
 * Stand-in for the Tencent X5 web view engine (com.tencent.smtt), not the real SDK. It has no X5
 * engine and downloads none: initX5Environment answers, on the main thread, that the engine is set
 * up and that the X5 view is not (onViewInitFinished(false)), so web pages use the system's
 * android.webkit.WebView. The download listener is never called.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class QbSdk {

    public enum WebviewInitType {
        FIRSTUSE_AND_PRELOAD
    }

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean x5Loaded);
    }

    public static void setTbsListener(TbsListener listener) {
    }

    public static void allowThirdPartyAppDownload(boolean allow) {
    }

    public static void initX5Environment(Context context, WebviewInitType type, final PreInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCoreInitFinished();
                callback.onViewInitFinished(false);
            }
        });
    }
}
