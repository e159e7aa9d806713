package com.weltetia.jdpush_new.util;

import android.os.Build;

public class RomUtil {

	/**
	 * 2 on a Huawei device, else 0.
	 */
	public static int getDevice() {
		// Case is ignored. 2 is the same channel number as in PushMessageUtils.
		return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) ? 2 : 0;
	}
}
