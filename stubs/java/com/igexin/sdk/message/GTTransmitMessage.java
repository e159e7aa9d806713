/*
 * Stand-in for the Getui SDK's pass-through message, which can't be had here.
 */
package com.igexin.sdk.message;

public class GTTransmitMessage {

	private final byte[] payload;

	public GTTransmitMessage(byte[] payload) {
		this.payload = payload;
	}

	public byte[] getPayload() {
		return payload;
	}
}
