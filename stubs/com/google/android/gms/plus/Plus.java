/*
 * Stand-in for Google+ (a sign-in and social service, not rebuilt here): the people API.
 */
package com.google.android.gms.plus;

public final class Plus {
	public static final People PeopleApi = new People();

	private Plus() {
	}
}
