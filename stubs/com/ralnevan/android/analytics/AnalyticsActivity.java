/*
 * Stand-in for the Ralnevan SDK's analytics (its server can't be had): events and heartbeats are
 * recorded in `reported` and logged under the tag "Analytics"; while started it keeps the app's
 * heartbeat going.
 */
package com.ralnevan.android.analytics;

import android.app.Application;
import android.util.Log;

import com.ralnevan.ww.android.analytics.HeartbeatLauncher;

import java.util.ArrayList;
import java.util.List;

public final class AnalyticsActivity implements IAnalyticsActivity {
	/** Every event and heartbeat recorded, oldest first. */
	public static final List<String> reported = new ArrayList<String>();

	public final String name;
	private final Application application;
	private boolean started;

	public AnalyticsActivity(String name, Application application) {
		this.name = name;
		this.application = application;
	}

	public static void heartbeat() {
		reported.add("Heartbeat");
		Log.i("Analytics", "Heartbeat");
	}

	public void report(Object event) throws EventReportException {
		if (!started) throw new EventReportException("analytics of " + name + " not started: " + event);
		reported.add(event.toString());
		Log.i("Analytics", name + ": " + event);
	}

	public void onStart() {
		started = true;
		new HeartbeatLauncher(application).start();
	}

	public void onStop() {
		started = false;
		new HeartbeatLauncher(application).stop();
	}

	public void onPause() {
	}

	public void onResume() {
	}
}
