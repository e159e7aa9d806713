/*
 * Forwards debug, verbose and error messages, with their tag unchanged, to android.util.Log.
 */
package com.weltetia.corelib.utils;

public class Log {

	// The debug switch
	public static boolean D = true;

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void v(String tag, String msg) {
		android.util.Log.v(tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
