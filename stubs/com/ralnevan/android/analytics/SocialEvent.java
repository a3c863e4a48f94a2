/*
 * Stand-in for the Ralnevan SDK's social event.
 */
package com.ralnevan.android.analytics;

import org.json.JSONObject;

public class SocialEvent {
	private final String eventId, type;
	private final JSONObject payload;

	public SocialEvent(String eventId, String type, JSONObject payload) {
		this.eventId = eventId;
		this.type = type;
		this.payload = payload;
	}

	@Override
	public String toString() {
		return "Social id=" + eventId + " type=" + type + " payload=" + payload;
	}
}
