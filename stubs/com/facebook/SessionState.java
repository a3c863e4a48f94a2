/*
 * Stand-in for the Facebook SDK 3 (a sign-in service that can't be had here): the states of a Session.
 */
package com.facebook;

public enum SessionState {
	CREATED, CREATED_TOKEN_LOADED, OPENED, CLOSED;

	public boolean isClosed() {
		return this == CLOSED;
	}
}
