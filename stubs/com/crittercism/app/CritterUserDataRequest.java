/*
 * Stand-in for Crittercism's request for the user's data: makeRequest() answers the callback with it.
 */
package com.crittercism.app;

public class CritterUserDataRequest {
	private final CritterCallback callback;

	public CritterUserDataRequest(CritterCallback callback) {
		this.callback = callback;
	}

	public CritterUserDataRequest a() {
		return this;
	}

	public void makeRequest() {
		callback.onCritterDataReceived(new CritterUserData(Crittercism.userName));
	}
}
