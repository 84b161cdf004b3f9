/*
 * Holds process-wide static state: the Application passed to setApplication, null until then, and
 * the flag read by getIsNeedKillProcess, which is false until set.
 */
package com.pelvolin.lib;

import android.app.Application;

public class AppEngine {

	private static Application application;
	private static boolean isNeedKillProcess;
	
	public static Application getApplication() {
		return application;
	}

	public static void setApplication(Application application) {
		AppEngine.application = application;
	}

	/** Whether leaving the app ends its process too. */
	public static boolean getIsNeedKillProcess() {
		return isNeedKillProcess;
	}

	public static void setIsNeedKillProcess(boolean needKillProcess) {
		isNeedKillProcess = needKillProcess;
	}
}
