/*
 * Opens the app-private file "jdSharedPreferences" through JdSdk's application, so
 * JdSdk.setApplication must have run first.
 */
package com.weltetia.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltetia.jdsdk.JdSdk;

public class CommonUtil {

	public static SharedPreferences getJdSharedPreferences() {
		return JdSdk.getInstance().getApplication()
				.getSharedPreferences("jdSharedPreferences", Context.MODE_PRIVATE);
	}
}
