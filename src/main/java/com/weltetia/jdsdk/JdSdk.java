/*
 * Holds one process-wide application reference, created eagerly. It is null until setApplication
 * runs, and CommonUtil fails before that.
 */
package com.weltetia.jdsdk;

import android.app.Application;

public class JdSdk {

	private static final JdSdk instance = new JdSdk();
	private Application application;

	public static JdSdk getInstance() {
		return instance;
	}

	public Application getApplication() {
		return application;
	}

	public void setApplication(Application application) {
		this.application = application;
	}
}
