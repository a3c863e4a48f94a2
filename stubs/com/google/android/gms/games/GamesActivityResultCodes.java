/*
 * Stand-in for Google Play games' result codes of its screens.
 */
package com.google.android.gms.games;

public final class GamesActivityResultCodes {
	/** The games session is no longer usable: the app must sign in again. */
	public static final int RESULT_RECONNECT_REQUIRED = 10001;

	private GamesActivityResultCodes() {
	}
}
