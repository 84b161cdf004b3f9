package com.pelvolin.ui.common.constant;

/**
 * Sharedprefrence Key常量表
 */

public final class PrefKeys {

    /**
     * 补丁
     */
    public static final class Patch{

        /**
         * 补丁适用版本
         */
        public static final String APP_VERSION = "PATCH_APP_VERSION";

        /**
         * 补丁下载地址
         */
        public static final String URL = "PATCH_URL";

        /**
         * 补丁版本
         */
        public static final String VERSION = "PATCH_VERSION";

        /**
         * 补丁是否可用
         */
        public static final String ENABLE = "PATCH_ENABLE";
    }

    /**
     * 插件化
     */
    public static final class Plugin{
        /**
         * 禁用插件包名
         */
        public static final String DISABLE_PACKAGES = "PLUGIN_DISABLE_PACKAGES";

        /**
         * 插件适用版本
         */
        public static final String APP_VERSION = "PLUGIN_APP_VERSION";

    }

}
