/*
 * Stand-in for the Ralnevan service (sign-in, billing, social), which can't be had: one service's
 * state in memory. The SDK stand-ins answer from it on the main looper; tests set its fields.
 */
package com.ralnevan.global.android;

import android.os.Handler;
import android.os.Looper;

import com.ralnevan.android.analytics.AnalyticsActivity;
import com.ralnevan.global.android.bank.ItemData;
import com.ralnevan.global.android.bank.Transaction;
import com.ralnevan.global.android.bank.ui.BalanceButton;
import com.ralnevan.global.android.data.User;
import com.ralnevan.global.android.lang.Error;
import com.ralnevan.global.android.notification.AuthNotifications;
import com.ralnevan.global.android.notification.NotificationCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Server {
	/** Accounts by kind (guest, ralnevan, facebook), and the one signed in. */
	public static final Map<String, User> accounts = new HashMap<String, User>();
	public static User current;
	public static String currentKind;
	/** The items the bank sells, by id: a small catalogue, which reset() empties for tests. */
	public static final Map<String, ItemData> catalogue = new LinkedHashMap<String, ItemData>();
	public static final List<Transaction> openTransactions = new ArrayList<Transaction>();
	/** What the bank was told: startVisit, balanceButtonClick, openBank. */
	public static final List<String> bankRecord = new ArrayList<String>();
	public static int balance;
	public static String currency = "MobaCoin", iconUrl;
	/** Billing answers unpaid until a test sets this. */
	public static boolean paying;
	/** The next login answers cancel. */
	public static boolean cancelNext;
	/** The code of the balance error while nobody is signed in. */
	public static int balanceErrorCode = 401;
	public static BalanceButton button;
	private static int serial;

	static {
		addItem("extra_life", "flutter.extra_life", 10, "MobaCoin");
		addItem("golden_feather", "flutter.golden_feather", 25, "MobaCoin");
		addItem("coin_magnet", "flutter.coin_magnet", 40, "MobaCoin");
	}

	private Server() {
	}

	/** Test: a fresh service and SDK, nothing initialized, nobody signed in. */
	public static void reset() {
		Ralnevan.instance = null;
		Ralnevan.initializations = 0;
		NotificationCenter.clear();
		AnalyticsActivity.reported.clear();
		accounts.clear();
		current = null;
		currentKind = null;
		catalogue.clear();
		openTransactions.clear();
		bankRecord.clear();
		balance = 0;
		currency = "MobaCoin";
		iconUrl = null;
		paying = false;
		cancelNext = false;
		balanceErrorCode = 401;
		button = null;
	}

	/** Test: the catalogue sells this item. */
	public static void addItem(String id, String itemId, int price, String currencyLabel) {
		catalogue.put(id, new ItemData(id, itemId, price, currencyLabel));
	}

	/** Test: the service ends the session by itself. */
	public static void endSession() {
		current = null;
		currentKind = null;
		NotificationCenter.post(new AuthNotifications.UserLogout());
	}

	public static void post(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}

	public static int next() {
		return ++serial;
	}

	/** Signs in the account of that kind, made on its first sign-in. */
	public static void signIn(String kind) {
		User user = accounts.get(kind);
		if (user == null) {
			String uid = String.valueOf(100000 + next());
			user = new User(uid, kind + " player " + uid, kind + uid, kind.equals("guest") ? 0 : 1,
					"https://avatars.invalid/" + uid + ".png");
			accounts.put(kind, user);
		}
		current = user;
		currentKind = kind;
	}

	public static Error notSignedIn() {
		return new Error(401, "nobody is signed in");
	}
}
