/*
 * Stand-in for the Facebook SDK 3 session (a sign-in service that can't be had here): it opens at
 * once with the permissions asked, keeps its token in the app's SharedPreferences across launches
 * and tells its callbacks of each change on the main looper.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		List<String> permissions = new ArrayList<String>();
		StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	private static final String KEY = "facebook.session";
	private static Session active;

	private final Context context;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private SessionState state;
	private List<String> permissions;

	public Session(Context context) {
		this.context = context.getApplicationContext();
		String kept = prefs().getString("permissions", "");
		permissions = new ArrayList<String>(kept.isEmpty() ? List.of() : Arrays.asList(kept.split(",")));
		state = prefs().contains("token") ? SessionState.CREATED_TOKEN_LOADED : SessionState.CREATED;
	}

	public static Session getActiveSession() {
		return active;
	}

	public static void setActiveSession(Session session) {
		active = session;
	}

	/** Builds a new active session and opens it, when it has a kept token or may show the login. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions,
			StatusCallback callback) {
		Session session = new Session(activity);
		if (!allowLoginUI && session.state != SessionState.CREATED_TOKEN_LOADED) return null;
		setActiveSession(session);
		session.openForRead(new OpenRequest(activity).setPermissions(permissions).setCallback(callback));
		return session;
	}

	public static void saveSession(Session session, Bundle bundle) {
		bundle.putString(KEY, session.state.name());
		bundle.putStringArrayList(KEY + ".permissions", new ArrayList<String>(session.permissions));
	}

	/** The session saved in the bundle, null when none was; the token cache is always the default. */
	public static Session restoreSession(Context context, Object tokenCache, StatusCallback callback, Bundle bundle) {
		if (!bundle.containsKey(KEY)) return null;
		Session session = new Session(context);
		session.state = SessionState.valueOf(bundle.getString(KEY));
		session.permissions = bundle.getStringArrayList(KEY + ".permissions");
		session.addCallback(callback);
		return session;
	}

	/** Grants the asked permissions and keeps the token; a session opens only once. */
	public void openForRead(OpenRequest request) {
		if (state != SessionState.CREATED && state != SessionState.CREATED_TOKEN_LOADED) {
			throw new UnsupportedOperationException("Cannot open a session that is " + state);
		}
		addCallback(request.callback);
		for (String permission : request.permissions) {
			if (!permissions.contains(permission)) permissions.add(permission);
		}
		prefs().edit().putString("token", prefs().getString("token", UUID.randomUUID().toString()))
				.putString("permissions", String.join(",", permissions)).apply();
		change(SessionState.OPENED);
	}

	public void closeAndClearTokenInformation() {
		prefs().edit().clear().apply();
		change(SessionState.CLOSED);
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED;
	}

	public SessionState getState() {
		return state;
	}

	public List<String> getPermissions() {
		return new ArrayList<String>(permissions);
	}

	public void addCallback(StatusCallback callback) {
		if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	/** The login here needs no activity of its own, so no result belongs to it. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
	}

	private void change(SessionState newState) {
		state = newState;
		List<StatusCallback> told = new ArrayList<StatusCallback>(callbacks);
		new Handler(Looper.getMainLooper()).post(() -> {
			for (StatusCallback callback : told) callback.call(this, newState, null);
		});
	}
}
