/*
 * Exposes only optString of the wrapped JSONObject, which gives "" for a missing name.
 */
package com.weltetia.jdsdk.utils;

import org.json.JSONObject;

public class JSONObjectProxy {

	private final JSONObject jsonObject;

	public JSONObjectProxy(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	public String optString(String name) {
		return jsonObject.optString(name);
	}
}
