/*
 * Stand-in for the Ralnevan SDK's social service notifications.
 */
package com.ralnevan.global.android.notification;

public final class SocialServiceNotifications {
	private SocialServiceNotifications() {
	}

	/** Posted when the account's balance changed. */
	public static class BalanceUpdate extends Notification {
		public static void addObserver(NotificationCenter.INotificationCenterCallback observer) {
			NotificationCenter.add(BalanceUpdate.class, observer);
		}

		public static void removeObserver(NotificationCenter.INotificationCenterCallback observer) {
			NotificationCenter.remove(BalanceUpdate.class, observer);
		}
	}
}
