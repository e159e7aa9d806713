/*
 * Base class for an app's push receiver. Subclasses implement the six callbacks, and each
 * broadcast they receive is handed to JDPushIntenService, which later calls them on its worker
 * thread with that broadcast's intent.
 */
package com.weltetia.jdpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weltetia.jdpush.f.PushLogger;

public abstract class PushMessageReceiver extends BroadcastReceiver {
	private static final String TAG = PushMessageReceiver.class
			.getSimpleName();

	public abstract void onStatusChanged(Context context,
			String message);

	public abstract void onMessageReceived(Context context,
			String message, String messageId, int module);

	public abstract void onTokenReceived(String clientId);

	public abstract void onNotificationShown(Context context,
			String message, String messageId, int module);

	public abstract void onNotificationClicked(Context context,
			String message, String messageId, int module);

	public abstract void onMessageDeleted(Context context,
			String message, String messageId, int module);

	@Override
	public void onReceive(Context context, Intent intent) {
		// The task is queued before the service is started so that the service finds it when
		// handling the start. If starting fails, only an error is logged and the task stays in the
		// queue.
		PushTask task = new PushTask(this, intent);
		JDPushIntenService.enqueue(task);
		Intent serviceIntent = new Intent(context, JDPushIntenService.class);
		try {
			context.startService(serviceIntent);
		} catch (Exception e) {
			PushLogger.error(TAG, "JDPushIntenService--fail");
		}
	}
}
