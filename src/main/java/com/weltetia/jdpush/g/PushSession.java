/*
 * Holds one shared set of connection settings, which PushConnection reads on every open. Until
 * init runs, context and host are null and port is 0.
 */
package com.weltetia.jdpush.g;

import android.content.Context;

import com.weltetia.jdsdk.config.Configuration;

/**
 * What the connection needs: the application context and the push server's address.
 */
public class PushSession {

	private static PushSession instance;
	private Context context;
	private String host;
	private int port;

	public static synchronized PushSession getInstance() {
		if (instance == null) {
			instance = new PushSession();
		}
		return instance;
	}

	public void init(Context context) {
		// Keeps the application context rather than the caller's, so a passed-in activity is not
		// held on to.
		this.context = context.getApplicationContext();
		host = Configuration.getProperty("pushHost");
		// A missing or non-numeric pushPort makes parseInt throw NumberFormatException out of
		// init.
		port = Integer.parseInt(Configuration.getProperty("pushPort"));
	}

	public Context getContext() {
		return context;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}
}
