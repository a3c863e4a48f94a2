/*
 * Stand-in for the Facebook SDK 3 Graph request (a sign-in service that can't be had here), with the
 * server's side in memory: one account, its user and friends. Answers come on the main looper.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request {
	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	/** The account on the server's side; tests may replace them. */
	public static JSONObject user;
	public static JSONArray friends;

	static {
		try {
			user = new JSONObject("{'id':'100001','name':'Pat Doe','first_name':'Pat','email':'pat@example.com'}");
			friends = new JSONArray("[{'id':'100002','name':'Sam Roe','installed':true,'picture':{'data':{'url':'p/2'}}},"
					+ "{'id':'100003','name':'Lee Poe','picture':{'data':{'url':'p/3'}}},"
					+ "{'id':'100004','name':'Kim Moe','installed':true,'picture':{'data':{'url':'p/4'}}}]");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters != null ? parameters : new Bundle();
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, response -> callback.onCompleted(
				response.graphObject != null ? new GraphUser(response.graphObject) : null, response));
	}

	/**
	 * The answer is computed at once on the calling thread, and only the callback is posted to the
	 * main looper. The SDK sends the request over the network.
	 */
	public void executeAsync() {
		Response response = answer();
		new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(response));
	}

	private Response answer() {
		if (session == null || !session.isOpened()) {
			return new Response(null, new FacebookException("The session is not open"));
		}
		try {
			if (graphPath.equals("me")) return new Response(new JSONObject(user.toString()), null);
			if (graphPath.equals("me/friends")) {
				JSONArray data = new JSONArray();
				for (int i = 0; i < friends.length(); i++) {
					data.put(fields(friends.getJSONObject(i), parameters.getString("fields", "id,name")));
				}
				return new Response(new JSONObject().put("data", data), null);
			}
		} catch (JSONException e) {
			return new Response(null, new FacebookException(e.getMessage()));
		}
		return new Response(null, new FacebookException("Unknown path " + graphPath));
	}

	/** The asked fields the object has; a field's modifiers ("picture.type(square)") are dropped. */
	private static JSONObject fields(JSONObject object, String fields) throws JSONException {
		JSONObject selected = new JSONObject();
		for (String field : fields.split(",")) {
			// A field's modifiers are dropped here, whereas the Graph API applies them to the
			// value it returns.
			String name = field.replaceAll("[.(].*", "");
			if (object.has(name)) selected.put(name, object.get(name));
		}
		return selected;
	}
}
