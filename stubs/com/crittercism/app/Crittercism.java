/*
 * Stand-in for Crittercism's crash-reporting service (a service can't be had here): it keeps the
 * session's user name and breadcrumbs and logs each call under the tag "Crittercism".
 */
package com.crittercism.app;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class Crittercism {
	private static final String TAG = "Crittercism";
	private static final List<String> breadcrumbs = new ArrayList<String>();
	static String userName;

	private Crittercism() {
	}

	/** Starts a session for the app id with the config's flags; it begins with no breadcrumbs. */
	public static synchronized void initialize(Context context, String appId, CrittercismConfig config) {
		breadcrumbs.clear();
		userName = null;
		Log.i(TAG, "start " + appId + " " + config.a + " " + config.b + " " + config.c);
	}

	/** Sets the user's name. */
	public static synchronized void setUsername(String name) {
		userName = name;
		Log.i(TAG, "user " + name);
	}

	/** Leaves a breadcrumb after the earlier ones. */
	public static synchronized void leaveBreadcrumb(String breadcrumb) {
		breadcrumbs.add(breadcrumb);
		Log.i(TAG, "breadcrumbs " + breadcrumbs);
	}
}
