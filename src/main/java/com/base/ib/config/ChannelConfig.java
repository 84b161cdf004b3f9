package com.base.ib.config;

import com.base.ib.utils.ChannelUtils;

/**
 * The channel this build was made for.
 */
public class ChannelConfig {
    public static String channel = ChannelUtils.getChannel();
    /** True for the variant (second brand) build. */
    public static boolean isVariantBuild = AppConfig.isJky;
}
