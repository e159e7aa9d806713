/*
 * Reads the system's per-app notification switch. JDPushManager parses this string form, and
 * PushMessageUtils stores and compares it.
 */
package com.weltetia.jdpush_new.util;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationUtil {

	/**
	 * "1" when the app's notifications are enabled, else "0".
	 */
	public static String openPush(Context context) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return manager.areNotificationsEnabled() ? "1" : "0";
	}
}
