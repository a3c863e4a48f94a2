/*
 * Stand-in for the Ralnevan SDK's log: it writes onto android.util.Log.
 */
package com.ralnevan.global.android.b;

import android.util.Log;

public final class c {
	private c() {
	}

	public static void a(String tag, String message) {
		Log.i(tag, message);
	}

	public static void b(String tag, String message) {
		Log.d(tag, message);
	}

	public static void c(String tag, String message, Throwable t) {
		Log.e(tag, message, t);
	}

	public static void e(String tag, String message) {
		Log.e(tag, message);
	}
}
