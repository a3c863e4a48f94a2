/*
 * Stand-in for Crittercism's request for the user's data: b() answers the callback with it.
 */
package com.crittercism.app;

public class c {
	private final a_2 callback;

	public c(a_2 callback) {
		this.callback = callback;
	}

	public c a() {
		return this;
	}

	public void b() {
		callback.onCritterDataReceived(new b(d.userName));
	}
}
