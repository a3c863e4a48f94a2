/*
 * Stand-in for Google Play games' achievements (a sign-in service, not rebuilt here). The game's
 * achievements are the app's string resources named achievement_*, their values the ids; which
 * are unlocked is held in memory for the player.
 */
package com.google.android.gms.games.achievement;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Achievements {
	private static final Set<String> unlocked = new HashSet<String>();

	/** For tests: the ids the player has unlocked so far. */
	public static void setUnlocked(String... ids) {
		unlocked.clear();
		unlocked.addAll(Arrays.asList(ids));
	}

	public static boolean isUnlocked(String id) {
		return unlocked.contains(id);
	}

	public static class LoadAchievementsResult {
		private final Status status;
		private final AchievementBuffer achievements;

		LoadAchievementsResult(Status status, AchievementBuffer achievements) {
			this.status = status;
			this.achievements = achievements;
		}

		public Status getStatus() {
			return status;
		}

		public AchievementBuffer getAchievements() {
			return achievements;
		}
	}

	/** A player who isn't connected must sign in first: nothing is loaded. */
	public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
		List<Achievement> list = new ArrayList<Achievement>();
		if (client.isConnected()) {
			Context context = client.getContext();
			try {
				for (Field field : Class.forName(context.getPackageName() + ".R$string").getFields()) {
					if (field.getName().startsWith("achievement_")) {
						String id = context.getString(field.getInt(null));
						list.add(new Achievement(id, field.getName(),
								unlocked.contains(id) ? Achievement.STATE_UNLOCKED : Achievement.STATE_REVEALED));
					}
				}
			} catch (ReflectiveOperationException e) {
				// an app without string resources has no achievements
			}
		}
		Status status = new Status(client.isConnected() ? Status.SUCCESS : Status.SIGN_IN_REQUIRED);
		return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult(status, new AchievementBuffer(list)));
	}

	public void unlock(GoogleApiClient client, String id) {
		if (client.isConnected()) {
			unlocked.add(id);
		}
	}

	public Intent getAchievementsIntent(GoogleApiClient client) {
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS").setPackage("com.google.android.gms");
	}
}
