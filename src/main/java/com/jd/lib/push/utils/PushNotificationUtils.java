package com.jd.lib.push.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import org.json.JSONObject;

/**
 * Shows a pushed message as a notification.
 */
public class PushNotificationUtils {

	/**
	 * The message's msgBody is the text, its channel the tag and its idMsg gives the id.
	 */
	public static void showNotification(Context context, JSONObject message, int channel) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentText(message.optString("msgBody"))
				.setAutoCancel(true);
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Tag and id together pick the notification, so a later message with the same channel and
		// idMsg replaces the one shown.
		manager.notify(String.valueOf(channel), message.optString("idMsg").hashCode(), builder.build());
	}
}
