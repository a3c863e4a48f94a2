/*
 * Stand-in for the Ralnevan SDK's log: it writes onto android.util.Log.
 */
package com.ralnevan.global.android.log;

import android.util.Log;

public final class RalnevanLog {
	private RalnevanLog() {
	}

	public static void i(String tag, String message) {
		Log.i(tag, message);
	}

	public static void d(String tag, String message) {
		Log.d(tag, message);
	}

	public static void e(String tag, String message, Throwable t) {
		Log.e(tag, message, t);
	}

	public static void e(String tag, String message) {
		Log.e(tag, message);
	}
}
