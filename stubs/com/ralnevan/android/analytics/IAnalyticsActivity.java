/*
 * Stand-in for the Ralnevan SDK's analytics of one activity, told of its lifecycle.
 */
package com.ralnevan.android.analytics;

public interface IAnalyticsActivity extends IEventReporter {
	void onStart();

	void onStop();

	void onPause();

	void onResume();
}
