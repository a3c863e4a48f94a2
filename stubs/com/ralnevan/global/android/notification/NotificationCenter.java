/*
 * Stand-in for the Ralnevan SDK's notification center: observers by notification class, each
 * told on the main looper.
 */
package com.ralnevan.global.android.notification;

import com.ralnevan.global.android.Server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NotificationCenter {
	public interface INotificationCenterCallback {
		void onNotificationReceived(Notification notification);
	}

	private static final Map<Class<?>, List<INotificationCenterCallback>> observers =
			new HashMap<Class<?>, List<INotificationCenterCallback>>();

	private NotificationCenter() {
	}

	static void add(Class<? extends Notification> type, INotificationCenterCallback observer) {
		List<INotificationCenterCallback> list = observers.get(type);
		if (list == null) {
			list = new ArrayList<INotificationCenterCallback>();
			observers.put(type, list);
		}
		list.add(observer);
	}

	static void remove(Class<? extends Notification> type, INotificationCenterCallback observer) {
		List<INotificationCenterCallback> list = observers.get(type);
		if (list != null) list.remove(observer);
	}

	public static void post(final Notification notification) {
		List<INotificationCenterCallback> list = observers.get(notification.getClass());
		if (list == null) return;
		for (final INotificationCenterCallback observer : new ArrayList<INotificationCenterCallback>(list)) {
			Server.post(new Runnable() {
				public void run() {
					observer.onNotificationReceived(notification);
				}
			});
		}
	}

	public static void clear() {
		observers.clear();
	}
}
