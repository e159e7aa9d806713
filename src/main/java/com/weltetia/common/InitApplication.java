package com.weltetia.common;

import android.app.Application;
import android.content.Context;

import com.weltetia.jdsdk.JdSdk;

/**
 * The app's initialisation, called when it starts: hands the application to JdSdk.
 */
public class InitApplication {

	public static void instance(Context context) {
		// Must run before CommonUtil or PushMessageUtils is used, because both read the
		// application from JdSdk.
		JdSdk.getInstance().setApplication((Application) context.getApplicationContext());
	}
}
