/*
 * Stand-in for the Getui SDK's service, which can't be had here. The SDK's intent (actions and
 * extras named by this stand-in) is handed to the callback for its action.
 */
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends IntentService {

	public static final String ACTION_PID = "com.igexin.sdk.PID";
	public static final String ACTION_CLIENT_ID = "com.igexin.sdk.CLIENT_ID";
	public static final String ACTION_MESSAGE = "com.igexin.sdk.MESSAGE";
	public static final String ACTION_ONLINE = "com.igexin.sdk.ONLINE";
	public static final String ACTION_COMMAND = "com.igexin.sdk.COMMAND";

	public GTIntentService() {
		super("GTIntentService");
	}

	public abstract void onReceiveServicePid(Context context, int pid);

	public abstract void onReceiveClientId(Context context, String clientid);

	public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

	public abstract void onReceiveOnlineState(Context context, boolean online);

	public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = intent == null ? "" : String.valueOf(intent.getAction());
		switch (action) {
		case ACTION_PID:
			onReceiveServicePid(this, intent.getIntExtra("pid", 0));
			break;
		case ACTION_CLIENT_ID:
			onReceiveClientId(this, intent.getStringExtra("clientid"));
			break;
		case ACTION_MESSAGE:
			onReceiveMessageData(this, new GTTransmitMessage(intent.getByteArrayExtra("payload")));
			break;
		case ACTION_ONLINE:
			onReceiveOnlineState(this, intent.getBooleanExtra("online", false));
			break;
		case ACTION_COMMAND:
			onReceiveCommandResult(this, new GTCmdMessage(intent.getIntExtra("action", 0)));
		}
	}
}
