package com.pelvolin.lib;

import android.app.Application;

public class AppEngine {

	private static Application application;
	
	public static Application getApplication() {
		return application;
	}

	public static void setApplication(Application application) {
		AppEngine.application = application;
	}

}
