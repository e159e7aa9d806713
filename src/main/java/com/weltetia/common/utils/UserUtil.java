/*
 * Creates one login helper when the class loads and hands that same instance to every caller.
 */
package com.weltetia.common.utils;

import wjlogin.WJLoginHelper;

public class UserUtil {

	private static final WJLoginHelper helper = new WJLoginHelper();

	public static WJLoginHelper getWJLoginHelper() {
		return helper;
	}
}
