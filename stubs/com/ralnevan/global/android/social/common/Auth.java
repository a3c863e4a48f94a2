/*
 * Stand-in for the Ralnevan SDK's auth calls: token verifiers and guest upgrades, against Server.
 */
package com.ralnevan.global.android.social.common;

import android.app.Activity;

import com.ralnevan.global.android.Ralnevan;
import com.ralnevan.global.android.Server;
import com.ralnevan.global.android.data.User;
import com.ralnevan.global.android.lang.CancelableAPIStatus;
import com.ralnevan.global.android.lang.Error;
import com.ralnevan.global.android.lang.SimpleAPIStatus;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Auth {
	public interface IAuthorizeTokenCallback {
		void onComplete(SimpleAPIStatus status, Error error, String verifier);
	}

	public interface IExecuteUserUpgradeCallback {
		void onComplete(CancelableAPIStatus status, Error error);
	}

	private Auth() {
	}

	/** The verifier is a hash of the app's secret, the account and the url. */
	public static void authorizeToken(final String url, final IAuthorizeTokenCallback callback) {
		Server.post(new Runnable() {
			public void run() {
				if (Server.current == null) {
					callback.onComplete(SimpleAPIStatus.error, Server.notSignedIn(), null);
					return;
				}
				try {
					String text = Ralnevan.getInstance().secret + "\n" + Server.current.getUid() + "\n" + url;
					StringBuilder verifier = new StringBuilder();
					for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
						verifier.append(String.format("%02x", b));
					}
					callback.onComplete(SimpleAPIStatus.success, null, verifier.toString());
				} catch (NoSuchAlgorithmException e) {
					callback.onComplete(SimpleAPIStatus.error, new Error(500, e.toString()), null);
				}
			}
		});
	}

	/** A guest becomes a ralnevan account; any other account has nothing to upgrade. */
	public static void executeUserUpgrade(Activity activity, final IExecuteUserUpgradeCallback callback) {
		Server.post(new Runnable() {
			public void run() {
				if (Server.current == null) {
					callback.onComplete(CancelableAPIStatus.error, Server.notSignedIn());
				} else if (!"guest".equals(Server.currentKind)) {
					callback.onComplete(CancelableAPIStatus.cancel, null);
				} else {
					User guest = Server.accounts.remove("guest");
					User user = new User(guest.getUid(), guest.getDisplayName(), guest.getNickname(), 1,
							guest.getThumbnailUrl());
					Server.accounts.put("ralnevan", user);
					Server.current = user;
					Server.currentKind = "ralnevan";
					callback.onComplete(CancelableAPIStatus.success, null);
				}
			}
		});
	}
}
