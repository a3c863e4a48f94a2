/*
 * Stand-in for the Facebook SDK 3 (a sign-in service that can't be had here): an error of the SDK.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
	static final long serialVersionUID = 1L;

	public FacebookException(String message) {
		super(message);
	}
}
