/*
 * Delivers push events to the app's receiver off the main thread. PushMessageReceiver adds a
 * PushTask to the static queue and then starts this service. Each started intent makes
 * onHandleIntent take the oldest task and call the receiver callback that matches the action type
 * in the task's own intent. IntentService handles intents one at a time on one worker thread, so
 * callbacks run in queue order.
 */
package com.weltetia.jdpush;

import android.app.IntentService;
import android.content.Intent;

import com.weltetia.jdpush.g.PushUtils;

import java.util.concurrent.ConcurrentLinkedQueue;

public class JDPushIntenService extends IntentService {

	// Tasks handed over by PushMessageReceiver, consumed one per started intent
	private static ConcurrentLinkedQueue<PushTask> messageQueue = new ConcurrentLinkedQueue<>();

	public JDPushIntenService() {
		super("JDPushIntenServiceThread");
	}

	/**
	 * Called before the service is started, so the task is already queued when its matching intent
	 * is handled.
	 */
	public static void enqueue(PushTask task) {
		messageQueue.add(task);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			// The started intent carries no data and only signals that a task is waiting; an empty
			// queue leaves nothing to do.
			PushTask task = messageQueue.poll();
			if (task != null) {
				PushMessageReceiver receiver = task.getReceiver();
				Intent taskIntent = task.getIntent();
				// A missing type reads as -1, which matches no case, so the task is dropped
				// without a callback. Types 0, 1, 3 and 4 also pass a module (-1 if absent) and an
				// id parsed from the message.
				int actionType = taskIntent.getIntExtra("bc_app_action_type", -1);
				String message;
				switch (actionType) {
				case 2:
					message = taskIntent.getStringExtra("bc_app_action_msg");
					receiver.onStatusChanged(this, message);
					break;
				case 5:
					String clientId = taskIntent.getStringExtra("bc_app_action_msg");
					receiver.onTokenReceived(clientId);
					break;
				case 3:
					message = taskIntent.getStringExtra("bc_app_action_msg");
					int module = taskIntent.getIntExtra("bc_app_action_modle", -1);
					String messageId = PushUtils.parseMessageId(message);
					receiver.onMessageReceived(this, message, messageId,
							module);
					break;
				case 4:
					message = taskIntent.getStringExtra("bc_app_action_msg");
					module = taskIntent.getIntExtra("bc_app_action_modle", -1);
					messageId = PushUtils.parseMessageId(message);
					receiver.onMessageDeleted(this, message, messageId,
							module);
					break;
				case 0:
					message = taskIntent.getStringExtra("bc_app_action_msg");
					module = taskIntent.getIntExtra("bc_app_action_modle", -1);
					messageId = PushUtils.parseMessageId(message);
					receiver.onNotificationShown(this, message, messageId,
							module);
					break;
				case 1:
					message = taskIntent.getStringExtra("bc_app_action_msg");
					module = taskIntent.getIntExtra("bc_app_action_modle", -1);
					messageId = PushUtils.parseMessageId(message);
					receiver.onNotificationClicked(this, message, messageId,
							module);
				}
			}
		}
	}
}
