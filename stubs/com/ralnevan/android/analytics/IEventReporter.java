/*
 * Stand-in for the Ralnevan SDK's analytics reporter.
 */
package com.ralnevan.android.analytics;

public interface IEventReporter {
	void report(Object event) throws EventReportException;

	class EventReportException extends Exception {
		public EventReportException(String message) {
			super(message);
		}
	}
}
