/*
 * Stand-in for Google Play games (a sign-in service, not rebuilt here): the achievements API.
 */
package com.google.android.gms.games;

import com.google.android.gms.games.achievement.Achievements;

public final class Games {
	public static final Achievements Achievements = new Achievements();

	private Games() {
	}
}
