/*
 * Holds string key constants, with the patch-related keys grouped in the nested Patch class.
 */
package com.pelvolin.aftersales.manager;

public final class PrefKeys {

	public static final String CACHE_VERSION = "CACHE_VERSION";

	public static final class Patch {

		//补丁版本
		public static final String VERSION = "PATCH_VERSION";

		//补丁url
		public static final String URL = "PATCH_URL";

		//补丁对应的app版本
		public static final String APP_VERSION = "PATCH_APP_VERSION";

		public static final String ENABLE = "PATCH_ENABLE";

	}


}
