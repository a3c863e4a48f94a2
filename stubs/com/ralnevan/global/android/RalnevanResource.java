/*
 * Stand-in for the Ralnevan SDK's resource look-up: the app's own string and drawable ids
 * by name.
 */
package com.ralnevan.global.android;

import android.app.Activity;

public final class RalnevanResource {
	private RalnevanResource() {
	}

	public static int getStringId(String name) {
		return id(name, "string");
	}

	public static int getDrawableId(String name) {
		return id(name, "drawable");
	}

	private static int id(String name, String type) {
		Activity activity = Ralnevan.instance.activity;
		return activity.getResources().getIdentifier(name, type, activity.getPackageName());
	}
}
