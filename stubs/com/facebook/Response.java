/*
 * Stand-in for the Facebook SDK 3 (a sign-in service that can't be had here): the Graph server's
 * answer to a Request, its JSON or an error.
 */
package com.facebook;

import com.facebook.model.GraphMultiResult;

import org.json.JSONObject;

public class Response {
	final JSONObject graphObject;
	private final FacebookException error;

	Response(JSONObject graphObject, FacebookException error) {
		this.graphObject = graphObject;
		this.error = error;
	}

	public FacebookException getError() {
		return error;
	}

	/** Only a list answer ({"data": [...]}) is asked for as a GraphMultiResult. */
	public <T> T getGraphObjectAs(Class<T> graphObjectClass) {
		return graphObject == null ? null : graphObjectClass.cast(new GraphMultiResult(graphObject));
	}
}
