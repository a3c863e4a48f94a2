/*
 * Stand-in for Crittercism's user data, as CritterUserDataRequest hands it to the callback: the user's name.
 */
package com.crittercism.app;

public class CritterUserData {
	final String userName;

	CritterUserData(String userName) {
		this.userName = userName;
	}
}
