/*
 * Process-wide singleton that must receive an AppInfoConfiguration through init before getImgPath
 * is called. Reading a path earlier throws IllegalStateException.
 */
package com.pelvolin.aftersales.util;

public class AppInfoUtils {

	private AppInfoConfiguration configuration;
	private static final String ERROR_INIT_CONFIG_WITH_NULL = "AppInfo configuration can not be initialized with null";
	private static final String ERROR_NOT_INIT = "AppInfo must be init with configuration before using";

	protected AppInfoUtils() {
	}

	private static AppInfoUtils instance;

	public static AppInfoUtils getInstance() {
		
		// The instance is created lazily on first use. The second null check inside the lock makes
		// concurrent first callers share one instance.
		if (instance == null) {
			synchronized (AppInfoUtils.class) {
				if (instance == null) {
					instance = new AppInfoUtils();
				}
			}
		}
		return instance;
	}

	/**
	 * Initializes AppInfo configuration
	 * 
	 * @throws IllegalArgumentException
	 *             if configuration parameter is null
	 */
	public void init(AppInfoConfiguration configuration) {
		if (configuration == null) {
			throw new IllegalArgumentException(ERROR_INIT_CONFIG_WITH_NULL);
		}

		// Only the first non-null configuration is kept. Later init calls are ignored without
		// error, so the paths cannot be changed after setup.
		if (this.configuration == null) {
			this.configuration = configuration;
		}
	}
	
	public String getImgPath() {
		checkConfiguration();
		return configuration.diskCacheImgPath;
	}

	private void checkConfiguration() {
		if (configuration == null) {
			throw new IllegalStateException(ERROR_NOT_INIT);
		}
	}
}
