package com.weltetia.jdpush;

import android.content.Intent;

/**
 * A broadcast that PushMessageReceiver hands to JDPushIntenService: the receiver and its intent.
 */
public class PushTask {

	private final PushMessageReceiver receiver;
	private final Intent intent;

	/**
	 * Both are kept as given and never replaced, so one task carries one broadcast.
	 */
	public PushTask(PushMessageReceiver receiver, Intent intent) {
		this.receiver = receiver;
		this.intent = intent;
	}

	public PushMessageReceiver getReceiver() {
		return receiver;
	}

	public Intent getIntent() {
		return intent;
	}
}
