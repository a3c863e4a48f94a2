/*
 * Stand-in for the Ralnevan SDK's entry point (the sign-in, billing and social service can't be
 * had here): it keeps the app's values and makes the analytics activity; see Server.
 */
package com.ralnevan.global.android;

import android.app.Activity;
import android.content.Intent;

import com.ralnevan.android.analytics.AnalyticsActivity;
import com.ralnevan.android.analytics.IAnalyticsActivity;

public final class Ralnevan {
	static Ralnevan instance;
	/** How often initialize ran since the last Server.reset(). */
	public static int initializations;

	public final Activity activity;
	public final ServerMode mode;
	public final String name, version, key, secret;

	private Ralnevan(Activity activity, ServerMode mode, String name, String version, String key, String secret) {
		this.activity = activity;
		this.mode = mode;
		this.name = name;
		this.version = version;
		this.key = key;
		this.secret = secret;
	}

	public static void initialize(Activity activity, ServerMode mode, String name, String version, String key,
			String secret) {
		instance = new Ralnevan(activity, mode, name, version, key, secret);
		initializations++;
	}

	public static boolean isInitialized() {
		return instance != null;
	}

	public static Ralnevan getInstance() {
		return instance;
	}

	public IAnalyticsActivity newAnalyticsActivity(String name) {
		return new AnalyticsActivity(name, activity.getApplication());
	}

	/** The stand-in starts no activity of its own, so no result is ever its own. */
	public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void onStop() {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onRestart() {
	}

	public void onDestroy() {
	}
}
