/*
 * Singleton around the bytedance openadsdk. init configures TTAdSdk with the app id and app name,
 * and the other calls reach the SDK through TTAdSdk.getAdManager. loadRewardVideoAd turns a JSON
 * slot string into an AdSlot, shows the video once it is cached and then invokes the caller's
 * callback. loadSplashAd puts the splash view into a container and reports through JPAdListener.
 * init, the permission request and the reward load do nothing when AppConfig.adsDisabled is set,
 * but loadSplashAd has no such check.
 */
package com.pelvolin.ui.advert.manager;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.lib.Callback;
import com.base.ib.Logger;
import com.base.ib.config.AppConfig;
import com.base.ib.utils.CommonUtils;
import com.pelvolin.util.UserPrefs;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import org.json.JSONException;
import org.json.JSONObject;

public class JPTTAdManager {

    public static final String TAG = "JPTTAdManager";

    private static JPTTAdManager instance = new JPTTAdManager();

    public static JPTTAdManager getInstance() {
        return instance;
    }

    /**
     * init the TTAdManager
     */
    public void init() {
        // Skipping init when ads are disabled means the empty app id from JPTTAdConstant is never
        // given to the SDK.
        if (!AppConfig.adsDisabled)
            TTAdSdk.init(AppEngine.getApplication(), new TTAdConfig.Builder()
                    .appId(JPTTAdConstant.getAppid())
                    .appName(CommonUtils.getAppName())
                    .build());
    }

    /**
     * 申请部分权限
     */
    public void loadTTAdRequestPermissionIfNecessary() {
        if (!AppConfig.adsDisabled)
            TTAdSdk.getAdManager().requestPermissionIfNecessary(AppEngine.getApplication());
    }

    /**
     * 加载激励（回调）广告
     */
    public void loadRewardVideoAd(final Activity activity, final String adSlot, final Callback callback) {

        // When ads are disabled nothing is requested and the callback is never invoked.
        if (!AppConfig.adsDisabled) {
            TTAdManager ttAdManager = TTAdSdk.getAdManager();

            // 创建TTAdNative对象,用于调用广告请求接口
            TTAdNative mTTAdNative = ttAdManager.createAdNative(AppEngine.getApplication());

            AdSlot adSlots = getRewardVideoAdSlot(adSlot);

            // 请求广告，视频缓存完成后展示
            mTTAdNative.loadRewardVideoAd(adSlots, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int i, String s) {
                    // On a load error the callback still runs with null, so a waiting page such as
                    // AdTransferPageActivity can finish.
                    Logger.log(TAG, "onError# code=" + i + ", message=" + s);

                    if (null != callback)
                        callback.call(null);
                }

                @Override
                public void onRewardVideoCached() {
                    Logger.log(TAG, "onRewardVideoCached");
                    // The ad is stored by onRewardVideoAdLoad in the field below; if the cached
                    // callback comes without it, nothing is shown but the callback still runs.
                    if (null != mttRewardVideoAd) {
                        mttRewardVideoAd.showRewardVideoAd(activity);
                        // Clearing the reference means a second cached notification cannot show
                        // the same ad again.
                        mttRewardVideoAd = null;
                    }

                    if (null != callback)
                        callback.call(null);
                }

                // State shared between the load and cached callbacks of this one request; each
                // call to loadRewardVideoAd gets its own listener and field.
                private TTRewardVideoAd mttRewardVideoAd;

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    Logger.log(TAG, "onRewardVideoAdLoad");
                    mttRewardVideoAd = ad;
                    // Each loaded ad gets its own interaction listener carrying the raw slot
                    // string, which later becomes the content of the reward URL.
                    mttRewardVideoAd.setRewardAdInteractionListener(new JPRewardAdInteractionListener(adSlot));
                    mttRewardVideoAd.setDownloadListener(new JPTTAppDownloadListener());
                }
            });
        }
    }

    /**
     * Builds the reward AdSlot from an optional JSON string. For null or empty input the defaults
     * apply: the constant code id, a count of 1, no deep link, no reward name and no orientation.
     * When JSON is given, a missing int key yields 0 through optInt, so ad_count becomes 0 rather
     * than 1. For example, {"code_id":"x","reward_name":"金币","reward_amount":10,"orientation":2}
     * gives code x, count 0, reward 金币 with amount 10, and horizontal orientation.
     */
    private AdSlot getRewardVideoAdSlot(String adSlot) {

        // 创建广告请求参数AdSlot
        String code_id = "";
        int ad_count = 1;
        int support_deeplink = 0;
        String reward_name = "";
        int reward_amount = 0;
        int orientation = 0;
        String media_extra = "";

        try {
            JSONObject json = null;
            if (!TextUtils.isEmpty(adSlot)) {
                Logger.log(TAG, "loadRewardVideoAd# adSlot=" + adSlot);
                // Malformed JSON throws here, before any assignment, so every field keeps its
                // default.
                json = new JSONObject(adSlot);
                code_id = json.optString("code_id");
                ad_count = json.optInt("ad_count");
                support_deeplink = json.optInt("support_deeplink");
                reward_name = json.optString("reward_name");
                reward_amount = json.optInt("reward_amount");
                orientation = json.optInt("orientation");
                media_extra = json.optString("media_extra");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdSlot.Builder builder = new AdSlot.Builder();

        // An empty or missing code_id falls back to the configured reward video code id.
        builder.setCodeId(TextUtils.isEmpty(code_id) ? JPTTAdConstant.getRewardVideoCodeId() : code_id);
        builder.setAdCount(ad_count);
        builder.setImageAcceptedSize(1080, 1920);
        // Any positive value enables deep links; 0 or a negative value leaves the builder's
        // default.
        if (support_deeplink > 0) {
            builder.setSupportDeepLink(true);
        }

        // 动态奖励
        if (!TextUtils.isEmpty(reward_name)) {
            // The amount is applied only together with a name; if the name is present but the
            // amount is missing, the amount is 0.
            builder.setRewardName(reward_name);
            builder.setRewardAmount(reward_amount);
        }

        // 设置用户id
        builder.setUserID(UserPrefs.getInstance(AppEngine.getApplication()).getUserId());

        if (orientation > 0) {
            // 1 selects vertical and any other positive value selects horizontal; 0 or a negative
            // value leaves orientation unset.
            builder.setOrientation(orientation == 1 ? TTAdConstant.VERTICAL : TTAdConstant.HORIZONTAL);
        }

        if (!TextUtils.isEmpty(media_extra)) {
            builder.setMediaExtra(media_extra);
        }

        return builder.build();
    }

    /**
     * Requests a splash ad with the configured splash code id and waits up to AD_TIME_OUT
     * milliseconds. Errors, timeouts, a null ad or a null view become onError; display becomes
     * onPresent; and click, skip and time-over become onNext.
     */
    public void loadSplashAd(final ViewGroup mContainer, final JPAdListener listener) {
        // 创建开屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder().setCodeId(JPTTAdConstant.getSplashCodeID()).setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        // 请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
        TTAdSdk.getAdManager().createAdNative(AppEngine.getApplication()).loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.log(TAG, "onError# code=" + code + ", message=" + message);
                if (listener != null)
                    listener.onError();
            }

            @Override
            public void onTimeout() {
                // A timeout is reported exactly like a load error.
                Logger.log(TAG, "onTimeout");
                if (listener != null)
                    listener.onError();
            }

            @Override
            public void onSplashAdLoad(final TTSplashAd ad) {
                Logger.log(TAG, "onSplashAdLoad");
                if (ad == null) {
                    if (listener != null)
                        listener.onError();

                    // Without an ad there is nothing to attach listeners to, so handling stops
                    // here.
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                if (null != view) {
                    // Clearing the container first leaves the splash view as its only child.
                    mContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    mContainer.addView(view);
                } else {
                    // Even after onError for a missing view, the interaction listener below is
                    // still attached to the ad.
                    if (listener != null)
                        listener.onError();
                }
                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Logger.log(TAG, "onAdClicked");
                        // onNext is posted 100 ms later on a Handler bound to the calling thread's
                        // looper, rather than being called inside the click callback.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Logger.log(TAG, "onAdClicked delay");
                                if (listener != null)
                                    listener.onNext();
                            }
                        }, 100);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Logger.log(TAG, "onAdShow");
                        if (listener != null)
                            listener.onPresent();
                    }

                    @Override
                    public void onAdSkip() {
                        Logger.log(TAG, "onAdSkip");
                        if (listener != null)
                            listener.onNext();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Logger.log(TAG, "onAdTimeOver");
                        if (listener != null)
                            listener.onNext();
                    }
                });
                // The download listener is registered only for ads whose interaction type is a
                // download.
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(new JPTTAppDownloadListener()); // 注册下载监听器
                }
            }
        }, JPTTAdManager.AD_TIME_OUT);
    }

    // 开屏广告请求超时时间
    public static final int AD_TIME_OUT = 3000;
}
