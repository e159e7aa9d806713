/*
 * Keeps each channel's push token, the version code saved with it and the last reported
 * notification switch in the preferences file from CommonUtil. The save methods write these
 * values, and the checks compare them with the present state. isAPPVersionChange compares against
 * the installed version code, and openPush against NotificationUtil's current "1" or "0", so a
 * caller can tell whether to register again. reportUnbind reads the same keys and hands each stale
 * token to JDPushManager.unbindDevToken. Every method needs JdSdk to hold the application first.
 */
package com.jd.lib.push.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.weltetia.common.utils.CommonUtil;
import com.weltetia.jdpush_new.JDPushManager;
import com.weltetia.jdpush_new.util.NotificationUtil;
import com.weltetia.jdsdk.JdSdk;

/**
 * Each channel's token, the app version it was registered under and the notification switch,
 * kept in the app's shared preferences.
 */
public class PushMessageUtils {

	// The vendor channels: 2 Huawei, 5 Getui
	private static final int[] CHANNELS = {2, 5};

	public static String getMIRegId(Context context, int channel) {
		// The key is "regId" plus the channel, e.g. "regId5" for channel 5; "" when nothing was
		// saved.
		return CommonUtil.getJdSharedPreferences().getString("regId" + channel, "");
	}

	public static void saveMIRegId(Context context, String regId, int channel) {
		// The version code is one key shared by all channels, so saving any channel's token
		// refreshes it.
		CommonUtil.getJdSharedPreferences().edit().putString("regId" + channel, regId)
				.putInt("regVersionCode", versionCode()).apply();
	}

	public static boolean isAPPVersionChange() {
		// Before the first save the default -1 makes this true for any ordinary version code.
		return CommonUtil.getJdSharedPreferences().getInt("regVersionCode", -1) != versionCode();
	}

	public static boolean openPush(Context context) {
		// The saved default is "", so this is true until saveOpenPush runs. With "1" saved and
		// notifications now off ("0"), it is also true.
		return !NotificationUtil.openPush(context)
				.equals(CommonUtil.getJdSharedPreferences().getString("openPush", ""));
	}

	public static void saveOpenPush(String openPush) {
		CommonUtil.getJdSharedPreferences().edit().putString("openPush", openPush).apply();
	}

	/**
	 * The device now receives on channel: every other channel's token is unbound and forgotten.
	 */
	public static void reportUnbind(Context context, int channel, String token) {
		SharedPreferences preferences = CommonUtil.getJdSharedPreferences();
		for (int other : CHANNELS) {
			String saved = getMIRegId(context, other);
			// Skips the channel now in use and any channel with no saved token, so a repeat call
			// sends nothing.
			if (other != channel && !saved.isEmpty()) {
				JDPushManager.unbindDevToken(context, other, saved);
				// The key is removed only after the unbind is sent, so the token is still at hand
				// for it.
				preferences.edit().remove("regId" + other).apply();
			}
		}
	}

	private static int versionCode() {
		Context context = JdSdk.getInstance().getApplication();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// 0 when the package manager can't find the app's own package.
			return 0;
		}
	}
}
