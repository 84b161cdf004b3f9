/*
 * Immutable holder for the image and APK disk-cache paths plus an application context. It is built
 * through its Builder and read by AppInfoUtils. Paths not supplied through diskCachePath stay
 * null.
 */
package com.pelvolin.aftersales.util;

import android.content.Context;

/**
 * 全局图片路径
 * 
 */
public final class AppInfoConfiguration {
	
	public Context context;

	final String diskCacheImgPath;
	final String disKCacheApkPath;

	public AppInfoConfiguration(Builder builder) {
		diskCacheImgPath = builder.diskCacheImgPath;
		disKCacheApkPath = builder.disKCacheApkPath;
		context = builder.context;
	}
	
	public static class Builder{

		private String diskCacheImgPath;
		private String disKCacheApkPath;
		private Context context;
		
		public Builder(Context context) {
			// Keeps the application context rather than the one passed in, so the configuration
			// does not hold on to an Activity.
			this.context = context.getApplicationContext();
		}
		
		public AppInfoConfiguration build() {
			return new AppInfoConfiguration(this);
		}
		
		public Builder diskCachePath(String imgPath, String apkPath){
			diskCacheImgPath = imgPath;
			disKCacheApkPath = apkPath;
			return this;
		}
	}
}
