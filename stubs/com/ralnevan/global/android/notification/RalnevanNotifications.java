/*
 * Stand-in for the Ralnevan SDK's UI notifications.
 */
package com.ralnevan.global.android.notification;

public final class RalnevanNotifications {
	private RalnevanNotifications() {
	}

	/** Posted when the SDK's own UI is shown or taken off. */
	public static class RalnevanUIVisible extends Notification {
		private final boolean visible;

		public RalnevanUIVisible(boolean visible) {
			this.visible = visible;
		}

		public boolean getVisible() {
			return visible;
		}

		public static void addObserver(NotificationCenter.INotificationCenterCallback observer) {
			NotificationCenter.add(RalnevanUIVisible.class, observer);
		}
	}
}
