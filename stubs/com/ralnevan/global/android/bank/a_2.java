/*
 * Stand-in for the Ralnevan SDK's bank analytics source: what it is told goes to
 * Server.bankRecord.
 */
package com.ralnevan.global.android.bank;

import com.ralnevan.global.android.Server;

public final class a_2 {
	private static final a_2 instance = new a_2();

	private a_2() {
	}

	public static a_2 a() {
		return instance;
	}

	public IBankAnalyticsManager a(boolean create) {
		return new IBankAnalyticsManager() {
			public void startVisit() {
				Server.bankRecord.add("startVisit");
			}

			public void reportBankBalanceButtonClick() {
				Server.bankRecord.add("balanceButtonClick");
			}
		};
	}
}
