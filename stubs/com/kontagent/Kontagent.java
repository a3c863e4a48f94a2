/*
 * Stand-in for Upsight's analytics service (a service can't be had here): it keeps whether a
 * session runs and logs under the tag "Upsight" what the service would be sent.
 */
package com.kontagent;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class Kontagent {
	private static final String TAG = "Upsight";
	private static boolean session;

	private Kontagent() {
	}

	/** Turns test mode on. */
	public static synchronized void enableDebug() {
		Log.i(TAG, "test mode");
	}

	/** Starts a session. */
	public static synchronized void startSession(String key, Context context, String mode) {
		session = true;
		Log.i(TAG, "start " + key + " " + mode);
	}

	/** Sends the device's information. */
	public static synchronized void sendDeviceInformation(Map<String, String> device) {
		send("device", device);
	}

	/** Ends the session. */
	public static synchronized void stopSession() {
		session = false;
		Log.i(TAG, "end");
	}

	/** Records a custom event. */
	public static synchronized void customEvent(String name, Map<String, String> values) {
		send("event " + name, values);
	}

	/** Records a revenue event. */
	public static synchronized void revenueTracking(Integer amount, Map<String, String> values) {
		send("revenue " + amount, values);
	}

	private static void send(String what, Map<String, String> values) {
		if (session) {
			Log.i(TAG, what + " " + new TreeMap<String, String>(values));
		} else {
			Log.w(TAG, "no session, dropped: " + what);
		}
	}
}
