/*
 * Supplies the app and placement ids for the com.qq.e splash SDK; each getter returns an empty
 * string when AppConfig.adsDisabled is set.
 */
package com.pelvolin.ui.advert.manager;

import com.base.ib.config.AppConfig;

public class JPGDTConstant {

    public static String getAppid() {
        return AppConfig.adsDisabled ? "" : "YOUR_GDT_APP_ID";
    }

    // 封面广告
    public static String getSplashPosID() {
        return AppConfig.adsDisabled ? "" : "YOUR_GDT_SPLASH_POS_ID";
    }

    // 版位Id
    public static String getBannerUserPosID() {
        return AppConfig.adsDisabled ? "" : "YOUR_GDT_BANNER_POS_ID";
    }
}
