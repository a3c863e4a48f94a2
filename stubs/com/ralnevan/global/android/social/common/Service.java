/*
 * Stand-in for the Ralnevan SDK's service calls: sign-in and sign-out against Server, the app's
 * balance button laid over the activity, and the bank and community UI (not rebuilt: only told).
 */
package com.ralnevan.global.android.social.common;

import android.app.Activity;
import android.view.ViewGroup;

import com.ralnevan.global.android.Server;
import com.ralnevan.global.android.lang.CancelableAPIStatus;
import com.ralnevan.global.android.lang.Error;
import com.ralnevan.global.android.lang.SimpleAPIStatus;
import com.ralnevan.global.android.notification.AuthNotifications;
import com.ralnevan.global.android.notification.NotificationCenter;
import com.ralnevan.global.android.notification.RalnevanNotifications;
import com.ralnevan.ww.android.bank.balance.BankBalanceButton;

import java.util.List;

public final class Service {
	public interface IExecuteLoginWithParamsCallback {
		void onComplete(CancelableAPIStatus status, Error error);
	}

	public interface IExecuteLogoutCallback {
		void onComplete(SimpleAPIStatus status, Error error);
	}

	public interface IShowBalanceButtonCallback {
		void onComplete(SimpleAPIStatus status, Error error);
	}

	private Service() {
	}

	/** LOGIN_TYPE guest, ralnevan or facebook signs in that account; establish_session resumes one. */
	public static void executeLoginWithParams(Activity activity, List<String> names, List<String> values,
			final IExecuteLoginWithParamsCallback callback) {
		int i = names.indexOf("LOGIN_TYPE");
		final String type = i < 0 ? "" : values.get(i);
		Server.post(new Runnable() {
			public void run() {
				if (Server.cancelNext) {
					Server.cancelNext = false;
					callback.onComplete(CancelableAPIStatus.cancel, null);
				} else if (type.equals("guest") || type.equals("ralnevan") || type.equals("facebook")) {
					Server.signIn(type);
					callback.onComplete(CancelableAPIStatus.success, null);
				} else if (type.equals("establish_session") && Server.current != null) {
					callback.onComplete(CancelableAPIStatus.success, null);
				} else {
					callback.onComplete(CancelableAPIStatus.error, type.equals("establish_session")
							? new Error(404, "no session to resume") : new Error(400, "unknown login type " + type));
				}
			}
		});
	}

	public static void executeLogout(Activity activity, final IExecuteLogoutCallback callback) {
		Server.post(new Runnable() {
			public void run() {
				if (Server.current == null) {
					callback.onComplete(SimpleAPIStatus.error, Server.notSignedIn());
					return;
				}
				Server.current = null;
				Server.currentKind = null;
				callback.onComplete(SimpleAPIStatus.success, null);
				NotificationCenter.post(new AuthNotifications.UserLogout());
			}
		});
	}

	/** Shows the app's balance button at x, y over the activity's content. */
	public static void showBalanceButton(final Activity activity, final int x, final int y, final int width,
			final int height, final IShowBalanceButtonCallback callback) {
		Server.post(new Runnable() {
			public void run() {
				if (Server.button == null || Server.button.getContext() != activity) {
					Server.button = new BankBalanceButton(activity);
				}
				// initialize sets plain layout params, which the content frame can't take: the
				// button shown already is taken out first, and added back with them.
				if (Server.button.getParent() != null) {
					((ViewGroup) Server.button.getParent()).removeView(Server.button);
				}
				Server.button.initialize(width, height);
				activity.addContentView(Server.button, Server.button.getLayoutParams());
				Server.button.setX(x);
				Server.button.setY(y);
				callback.onComplete(SimpleAPIStatus.success, null);
			}
		});
	}

	public static void hideBalanceButton(Activity activity) {
		Server.post(new Runnable() {
			public void run() {
				if (Server.button != null && Server.button.getParent() != null) {
					((ViewGroup) Server.button.getParent()).removeView(Server.button);
				}
			}
		});
	}

	public static void openBankDialog(Activity activity) {
		Server.bankRecord.add("openBank");
		NotificationCenter.post(new RalnevanNotifications.RalnevanUIVisible(true));
	}

	public static void showCommunityUI(Activity activity) {
		NotificationCenter.post(new RalnevanNotifications.RalnevanUIVisible(true));
	}
}
