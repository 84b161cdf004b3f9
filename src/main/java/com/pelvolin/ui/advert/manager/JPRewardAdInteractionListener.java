/*
 * Pairs the reward video's close with its reward verification and triggers the reward action only
 * when both have happened, in either order. onAdClose and onRewardVerify each set their flag and
 * call notifyQimiAction. notifyQimiAction opens a qimi action URL carrying the slot string and
 * clears both flags. onAdClose also posts the EventBus tag that closes AdTransferPageActivity.
 */
package com.pelvolin.ui.advert.manager;

import com.pelvolin.ui.Controller;
import com.base.ib.Logger;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import org.simple.eventbus.EventBus;

/**
 * 广告视频播放监听
 */
public class JPRewardAdInteractionListener implements
        TTRewardVideoAd.RewardAdInteractionListener {

    private static final String TAG = "JPTTAdManager-RewardAdInteractionListener";

    private boolean hasReward = false;
    private boolean hasClosed = false;
    private String mAdSlot = "";

    public JPRewardAdInteractionListener(String adSlot) {
        this.mAdSlot = adSlot;
    }

    @Override
    public void onAdShow() {
        // A new show clears any earlier close, so an old close cannot pair with a later
        // verification.
        hasClosed = false;
        Logger.log(TAG, "onAdShow");
    }

    @Override
    public void onAdVideoBarClick() {
        Logger.log(TAG, "onAdVideoBarClick");
    }

    @Override
    public void onAdClose() {
        // An empty payload with the "onAdClose" tag is what AdTransferPageActivity.onAdClose
        // subscribes to.
        EventBus.getDefault().post("", "onAdClose");
        hasClosed = true;
        Logger.log(TAG, "onAdClose");

        notifyQimiAction();
    }

    @Override
    public void onVideoComplete() {
        Logger.log(TAG, "onVideoComplete");
    }

    @Override
    public void onVideoError() {
        Logger.log(TAG, "onVideoError");
    }

    /**
     * 视频播放完成回调验证
     */
    @Override
    public void onRewardVerify(boolean b, int i, String bundle) {
        Logger.log(TAG, "onRewardVerify# verify:" + b + " amount:" + i + " name:" + bundle);
        // A failed verification sets the flag to false, so no reward is issued for this show.
        hasReward = b;
        notifyQimiAction();
    }

    @Override
    public void onSkippedVideo() {
        Logger.log(TAG, "onSkippedVideo");
    }

    // 广告已关闭且奖励已验证时，通知发放奖励
    private void notifyQimiAction() {
        if (hasClosed && hasReward) {
            // Both flags are cleared before opening the URL, so a repeated close or verify
            // callback cannot issue the reward twice.
            hasClosed = false;
            hasReward = false;

            // content is the slot string given to the constructor; for AdTransferPageActivity this
            // is the JSON extra from the intent.
            Controller.openUrl("qimi://action?type=ad_video_reward&content=" + mAdSlot);
        }
    }

}
