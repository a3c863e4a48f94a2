/*
 * Stand-in for the Ralnevan SDK's error event.
 */
package com.ralnevan.android.analytics;

public class ErrorEvent {
	private final String message;

	public ErrorEvent(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "Error message=" + message;
	}
}
