/*
 * True only when the shared login helper's pin is neither null nor empty.
 */
package com.weltetia.common.login;

import android.text.TextUtils;

import com.weltetia.common.utils.UserUtil;

public class LoginUserBase {

	public static boolean hasLogin() {
		return !TextUtils.isEmpty(UserUtil.getWJLoginHelper().getPin());
	}
}
