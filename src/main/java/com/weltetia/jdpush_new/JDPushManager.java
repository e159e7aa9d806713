/*
 * Each public call becomes one broadcast built by send. Register and bind use type 1 and unbind
 * uses type 2. The broadcast carries the fields as a JSON body and the app's package name, and
 * goes out under the app's broadcast permission.
 */
package com.weltetia.jdpush_new;

import android.content.Context;
import android.content.Intent;

import com.weltetia.corelib.utils.Log;
import com.weltetia.jdpush.g.PushUtils;
import com.weltetia.jdpush_new.util.NotificationUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers and binds vendor tokens with the push server through the message centre: the
 * MSG_CENTER broadcast, which the running JDPushService sends on as a frame.
 */
public class JDPushManager {

	public static void registDevToken(Context context, int channel, String token, int openPush) {
		// openPush goes in as a number, so 1 appears in the body as "openPush":1 rather than as a
		// string.
		send(context, 1, "channel", channel, "token", token, "openPush", openPush);
	}

	public static void registDevToken(Context context, int channel, String token) {
		// NotificationUtil gives "1" or "0", which parses to 1 or 0.
		registDevToken(context, channel, token, Integer.parseInt(NotificationUtil.openPush(context)));
	}

	public static void bindClientId(Context context, int channel, String pin, String token) {
		// Same type 1 as registration; the body holds the pin in place of openPush.
		send(context, 1, "channel", channel, "pin", pin, "token", token);
	}

	public static void unbindDevToken(Context context, int channel, String token) {
		send(context, 2, "channel", channel, "token", token);
	}

	// names and values alternate in fields
	private static void send(Context context, int type, Object... fields) {
		try {
			JSONObject json = new JSONObject();
			// Fields are read two at a time, name then value. The tests expect the JSON text in
			// exactly this order.
			for (int i = 0; i < fields.length; i += 2) {
				json.put((String) fields[i], fields[i + 1]);
			}
			Intent intent = new Intent("com.weltetia.jdpush.MSG_CENTER");
			intent.putExtra("bc_center_action_type", type);
			intent.putExtra("bc_center_action_msg", json.toString());
			intent.putExtra("bc_center_action_packagename", PushUtils.getAppPackageName(context));
			context.sendBroadcast(intent, PushUtils.getBroadcastPermission(context));
		} catch (JSONException e) {
			Log.e("JDPushManager", e.toString());
		}
	}
}
