package com.base.ib.config;

import com.pelvolin.util.Utils;
import com.pelvolin.lib.AppEngine;

/**
 * The channel this build was made for.
 */
public class ChannelConfig {
    public static String channel = Utils.getInstance().getChannel(AppEngine.getApplication());
    /** True for the variant (second brand) build. */
    public static boolean isVariantBuild = AppConfig.isJky;
}
