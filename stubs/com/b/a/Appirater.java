/*
 * Rate-this-app prompt (own code, a small library for this game's calls): it counts launches in
 * SharedPreferences and, once AppiraterConfig's thresholds are met, asks through the handler whether to rate
 * the app on its store page, to be reminded later, or never to be asked again.
 */
package com.b.a;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

public class Appirater {
	private static final long DAY = 24L * 60 * 60 * 1000;

	private final Context context;
	private final Handler handler;
	private final AppiraterConfig config;
	private final SharedPreferences prefs;

	public Appirater(Context context, Handler handler, AppiraterConfig config) {
		this.context = context;
		this.handler = handler;
		this.config = config;
		prefs = context.getSharedPreferences("com.b.a", Context.MODE_PRIVATE);
	}

	/** Counts a launch and, when canPrompt and the thresholds are met, shows the prompt. */
	public void appLaunched(boolean canPrompt) {
		long now = System.currentTimeMillis();
		int launches = prefs.getInt("launches", 0) + 1;
		prefs.edit().putInt("launches", launches).putLong("first", prefs.getLong("first", now)).apply();
		if (canPrompt && due(launches, now)) {
			handler.post(this::prompt);
		}
	}

	/** Rates now: opens the store page and ends the prompts, whatever the flag. */
	public void rateApp(boolean canPrompt) {
		rate();
	}

	private boolean due(int launches, long now) {
		// No call here records a significant event, so the count of them stays 0.
		return !prefs.getBoolean("done", false) && launches >= config.launchesUntilPrompt
				&& config.eventsUntilPrompt <= 0
				&& now - prefs.getLong("first", now) >= config.daysUntilPrompt * DAY
				&& (!prefs.contains("remind") || now - prefs.getLong("remind", 0) >= config.daysBeforeReminding * DAY);
	}

	private void prompt() {
		CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
		new AlertDialog.Builder(context)
				.setTitle("Rate " + name)
				.setMessage("If you enjoy " + name + ", would you take a moment to rate it?")
				.setPositiveButton("Rate", (dialog, which) -> rate())
				.setNeutralButton("Remind me later",
						(dialog, which) -> prefs.edit().putLong("remind", System.currentTimeMillis()).apply())
				.setNegativeButton("No thanks", (dialog, which) -> end())
				.show();
	}

	private void rate() {
		end();
		Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		store.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(store);
		} catch (ActivityNotFoundException e) {
			Log.w("Appirater", "no store app", e);
		}
	}

	private void end() {
		prefs.edit().putBoolean("done", true).apply();
	}
}
