/*
 * Supplies the app id, splash code id and default reward video code id for the bytedance
 * openadsdk; each getter returns an empty string when AppConfig.adsDisabled is set.
 */
package com.pelvolin.ui.advert.manager;

import com.base.ib.config.AppConfig;

public class JPTTAdConstant {

    public static String getAppid() {
        return AppConfig.adsDisabled ? "" : "YOUR_TT_APP_ID";
    }

    // 开屏广告
    public static String getSplashCodeID() {
        return AppConfig.adsDisabled ? "" : "YOUR_TT_SPLASH_CODE_ID";
    }

    public static String getRewardVideoCodeId() {
        return AppConfig.adsDisabled ? "" : "YOUR_TT_REWARD_VIDEO_CODE_ID";
    }
}
