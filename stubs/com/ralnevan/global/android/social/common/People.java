/*
 * Stand-in for the Ralnevan SDK's people calls: the signed-in account, from Server.
 */
package com.ralnevan.global.android.social.common;

import com.ralnevan.global.android.Server;
import com.ralnevan.global.android.data.User;
import com.ralnevan.global.android.lang.Error;
import com.ralnevan.global.android.lang.SimpleAPIStatus;

public final class People {
	public interface IGetCurrentUserCallback {
		void onComplete(SimpleAPIStatus status, Error error, User user);
	}

	private People() {
	}

	public static void getCurrentUser(final IGetCurrentUserCallback callback) {
		Server.post(new Runnable() {
			public void run() {
				if (Server.current == null) {
					callback.onComplete(SimpleAPIStatus.error, Server.notSignedIn(), null);
				} else {
					callback.onComplete(SimpleAPIStatus.success, null, Server.current);
				}
			}
		});
	}
}
