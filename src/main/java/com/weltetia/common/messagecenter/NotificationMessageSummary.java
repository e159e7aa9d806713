/*
 * Reads the two fields once, through the proxy, when constructed: the id comes from "idMsg".
 * optString gives "" for a missing field, so a missing field is never null here.
 */
package com.weltetia.common.messagecenter;

import com.weltetia.jdsdk.utils.JSONObjectProxy;

/**
 * A pushed message's id and body.
 */
public class NotificationMessageSummary {

	public final String msgId;
	public final String msgBody;

	public NotificationMessageSummary(JSONObjectProxy json) {
		msgId = json.optString("idMsg");
		msgBody = json.optString("msgBody");
	}
}
