/*
 * Stand-in for Crittercism's user data, as c hands it to the callback: the user's name.
 */
package com.crittercism.app;

public class b {
	final String userName;

	b(String userName) {
		this.userName = userName;
	}
}
