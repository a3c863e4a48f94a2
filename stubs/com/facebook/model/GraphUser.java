/*
 * Stand-in for the Facebook SDK 3 (a sign-in service that can't be had here): a user as the Graph
 * server sends it.
 */
package com.facebook.model;

import org.json.JSONObject;

public class GraphUser {
	private final JSONObject json;

	public GraphUser(JSONObject json) {
		this.json = json;
	}

	public JSONObject getInnerJSONObject() {
		return json;
	}

	public Object getProperty(String name) {
		return json.opt(name);
	}
}
