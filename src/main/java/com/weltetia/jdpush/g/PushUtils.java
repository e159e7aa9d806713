package com.weltetia.jdpush.g;

import android.content.Context;

import org.json.JSONObject;

public class PushUtils {

	public static String getAppPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * The permission that senders and receivers of this app's push broadcasts hold.
	 */
	public static String getBroadcastPermission(Context context) {
		// For package com.weltetia.jdpush this gives
		// com.weltetia.jdpush.permissions.MSG_BROADCAST.
		return getAppPackageName(context) + ".permissions.MSG_BROADCAST";
	}

	/**
	 * A message is the server's JSON; its id is the field idMsg. "" when the field is missing or
	 * the message is not JSON.
	 */
	public static String parseMessageId(String message) {
		try {
			return new JSONObject(message).optString("idMsg");
		} catch (Exception e) {
			return "";
		}
	}
}
