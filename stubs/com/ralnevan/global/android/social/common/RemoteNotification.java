/*
 * Stand-in for the Ralnevan SDK's push settings: there is no push service here, so they are off.
 */
package com.ralnevan.global.android.social.common;

import com.ralnevan.global.android.Server;
import com.ralnevan.global.android.lang.Error;
import com.ralnevan.global.android.lang.SimpleAPIStatus;

public final class RemoteNotification {
	public interface IGetRemoteNotificationsEnabledCallback {
		void onComplete(SimpleAPIStatus status, Error error, boolean enabled);
	}

	private RemoteNotification() {
	}

	public static void getRemoteNotificationsEnabled(final IGetRemoteNotificationsEnabledCallback callback) {
		Server.post(new Runnable() {
			public void run() {
				callback.onComplete(SimpleAPIStatus.success, null, false);
			}
		});
	}
}
