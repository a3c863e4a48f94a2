/*
 * Stand-in for the Ralnevan SDK's sign-in notifications.
 */
package com.ralnevan.global.android.notification;

public final class AuthNotifications {
	private AuthNotifications() {
	}

	/** Posted when the account is signed out. */
	public static class UserLogout extends Notification {
		public static void addObserver(NotificationCenter.INotificationCenterCallback observer) {
			NotificationCenter.add(UserLogout.class, observer);
		}
	}
}
