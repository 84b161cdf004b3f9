/*
 * Plain string key names: one for a cache version and, under Patch, four for a patch's app
 * version, enable flag, URL and version.
 */
package com.pelvolin.im.ui.chat.manager;

public final class PrefKeys {
    public static final String CACHE_VERSION = "CACHE_VERSION";

    public static final class Patch {
        public static final String APP_VERSION = "PATCH_APP_VERSION";
        public static final String ENABLE = "PATCH_ENABLE";
        public static final String URL = "PATCH_URL";
        public static final String VERSION = "PATCH_VERSION";
    }
}
