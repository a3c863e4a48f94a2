/*
 * Stand-in for the Facebook SDK 3 (a sign-in service that can't be had here): a Graph answer that
 * lists objects under "data".
 */
package com.facebook.model;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphMultiResult {
	private final JSONObject json;

	public GraphMultiResult(JSONObject json) {
		this.json = json;
	}

	public GraphObjectList getData() {
		JSONArray data = json.optJSONArray("data");
		return new GraphObjectList(data != null ? data : new JSONArray());
	}
}
