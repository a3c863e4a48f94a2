/*
 * Stand-in for GameHelper, the sign-in helper apps copy in for Google Play games and Google+
 * (sign-in is not rebuilt here): the player signs in at once, and a player who signed in before
 * is reconnected on start; tests can make sign-in fail.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {
	public static final int CLIENT_GAMES = 1;
	public static final int CLIENT_PLUS = 2;

	private static final String TAG = "GameHelper";
	private static boolean signInFails;

	/** For tests: whether sign-in fails from now on. */
	public static void setSignInFails(boolean fails) {
		signInFails = fails;
	}

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	private final SharedPreferences prefs;
	private final GoogleApiClient client;
	private GameHelperListener listener;
	private boolean debugLog;

	public GameHelper(Activity activity, int clientsToUse) {
		prefs = activity.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		client = new GoogleApiClient(activity);
	}

	public void enableDebugLog(boolean enabled) {
		debugLog = enabled;
	}

	public void setup(GameHelperListener listener) {
		this.listener = listener;
	}

	public void onStart(Activity activity) {
		if (prefs.getBoolean("signedIn", false)) {
			signIn();
		} else {
			listener.onSignInFailed();
		}
	}

	public void onStop() {
		client.disconnect();
	}

	public void beginUserInitiatedSignIn() {
		signIn();
	}

	private void signIn() {
		if (debugLog) Log.d(TAG, "signing in, fails: " + signInFails);
		if (signInFails) {
			listener.onSignInFailed();
			return;
		}
		client.connect();
		prefs.edit().putBoolean("signedIn", true).apply();
		listener.onSignInSucceeded();
	}

	public void signOut() {
		prefs.edit().remove("signedIn").apply();
		client.disconnect();
	}

	public void disconnect() {
		client.disconnect();
	}

	public boolean isSignedIn() {
		return client.isConnected();
	}

	public GoogleApiClient getApiClient() {
		return client;
	}

	/** Sign-in here needs no screen of its own, so no result is this helper's. */
	public void onActivityResult(int requestCode, int responseCode, Intent data) {
		if (debugLog) Log.d(TAG, "onActivityResult " + requestCode + " " + responseCode);
	}
}
