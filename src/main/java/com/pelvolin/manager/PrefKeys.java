package com.pelvolin.manager;

/**
 * Stored preference key names. Renaming a value loses the data already saved under the old key.
 */
public final class PrefKeys {

    public static final String CACHE_VERSION = "CACHE_VERSION";

    public static final class Plugin{
        public static final String APP_VERSION = "PLUGIN_APP_VERSION";
        public static final String DISABLE_PACKAGES = "PLUGIN_DISABLE_PACKAGES";
    }

    public static final class Patch{
        public static final String APP_VERSION = "PATCH_APP_VERSION";
        public static final String ENABLE = "PATCH_ENABLE";
        public static final String VERSION = "PATCH_VERSION";
        public static final String URL = "PATCH_URL";
    }
}
