/*
 * Stand-in for the Ralnevan SDK's game event.
 */
package com.ralnevan.android.analytics;

import org.json.JSONObject;

public class GameEvent {
	private final String eventId;
	private final JSONObject payload, playerState;

	public GameEvent(String eventId, JSONObject payload, JSONObject playerState) {
		this.eventId = eventId;
		this.payload = payload;
		this.playerState = playerState;
	}

	@Override
	public String toString() {
		return "Game id=" + eventId + " payload=" + payload + " playerState=" + playerState;
	}
}
