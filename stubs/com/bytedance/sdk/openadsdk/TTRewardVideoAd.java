/*
 * Stand-in for the Pangle (bytedance) advertising SDK (com.bytedance.sdk.openadsdk), not the real
 * SDK. It shows no ads: every load is answered, on the main thread, with an error saying there is
 * no ad, so the app goes on without one. This type is the loaded reward video, which the stand-in
 * never hands out.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public interface TTRewardVideoAd {

    interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean verify, int amount, String name);

        void onSkippedVideo();
    }

    void setRewardAdInteractionListener(RewardAdInteractionListener listener);

    void setDownloadListener(TTAppDownloadListener listener);

    void showRewardVideoAd(Activity activity);
}
