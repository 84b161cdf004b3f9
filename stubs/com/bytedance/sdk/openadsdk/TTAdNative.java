/*
 * Stand-in for the Pangle (bytedance) advertising SDK (com.bytedance.sdk.openadsdk), not the real
 * SDK. It shows no ads: every load is answered, on the main thread, with an error saying there is
 * no ad, so the app goes on without one. This class is the loader; its listeners are the SDK's
 * callback shapes.
 */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

public class TTAdNative {

    /** Error code of the stand-in's answer: no ad to show. */
    static final int NO_AD = -1;

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    TTAdNative() {
    }

    public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NO_AD, "no ad for code " + adSlot.getCodeId());
            }
        });
    }

    public void loadSplashAd(final AdSlot adSlot, final SplashAdListener listener, int timeout) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NO_AD, "no ad for code " + adSlot.getCodeId());
            }
        });
    }
}
