/*
 * Stand-in for the Ralnevan SDK's player state change event.
 */
package com.ralnevan.android.analytics;

import org.json.JSONObject;

public class PlayerStateChangeEvent {
	private final String eventId;
	private final JSONObject post, pre;

	public PlayerStateChangeEvent(String eventId, JSONObject post, JSONObject pre) {
		this.eventId = eventId;
		this.post = post;
		this.pre = pre;
	}

	@Override
	public String toString() {
		return "PlayerState id=" + eventId + " post=" + post + " pre=" + pre;
	}
}
