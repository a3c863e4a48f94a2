/*
 * Stand-in for the Facebook SDK 3 (a sign-in service that can't be had here): the user cancelled.
 */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
	static final long serialVersionUID = 1L;

	public FacebookOperationCanceledException() {
		super("The user cancelled");
	}
}
