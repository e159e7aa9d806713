/*
 * Maps info, error and log to Log.i, Log.e and Log.d. error passes its message through
 * String.valueOf, so a null message logs as "null".
 */
package com.weltetia.jdpush.f;

import android.util.Log;

public class PushLogger {

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}
}
