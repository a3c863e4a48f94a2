/*
 * Stand-in for the Ralnevan SDK's screen change event.
 */
package com.ralnevan.android.analytics;

public class NavigationEvent {
	private final String fromScreen, toScreen, buttonId;

	public NavigationEvent(String fromScreen, String toScreen, String buttonId) {
		this.fromScreen = fromScreen;
		this.toScreen = toScreen;
		this.buttonId = buttonId;
	}

	@Override
	public String toString() {
		return "Navigation from=" + fromScreen + " to=" + toScreen + " button=" + buttonId;
	}
}
