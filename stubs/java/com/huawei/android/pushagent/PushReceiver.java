/*
 * Stand-in for the Huawei push agent, which can't be had here: only the events that this program
 * handles.
 */
package com.huawei.android.pushagent;

public class PushReceiver {

	public enum Event {
		NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN
	}
}
