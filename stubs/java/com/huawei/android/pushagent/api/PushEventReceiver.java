/*
 * Stand-in for the Huawei push agent's receiver, which can't be had here. The agent's broadcast
 * (actions and extras named by this stand-in) is handed to onToken, onPushMsg or onEvent; the
 * intent's extras are the Bundle.
 */
package com.huawei.android.pushagent.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.pushagent.PushReceiver;

public abstract class PushEventReceiver extends BroadcastReceiver {

	public static final String ACTION_TOKEN = "com.huawei.android.pushagent.TOKEN";
	public static final String ACTION_MSG = "com.huawei.android.pushagent.MSG";
	public static final String ACTION_EVENT = "com.huawei.android.pushagent.EVENT";

	public abstract void onToken(Context context, String token, Bundle extras);

	public abstract boolean onPushMsg(Context context, byte[] msg, Bundle bundle);

	public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
		if (ACTION_TOKEN.equals(intent.getAction())) {
			onToken(context, intent.getStringExtra("token"), extras);
		} else if (ACTION_MSG.equals(intent.getAction())) {
			onPushMsg(context, intent.getByteArrayExtra("msg"), extras);
		} else if (ACTION_EVENT.equals(intent.getAction())) {
			onEvent(context, PushReceiver.Event.valueOf(intent.getStringExtra("event")), extras);
		}
	}
}
