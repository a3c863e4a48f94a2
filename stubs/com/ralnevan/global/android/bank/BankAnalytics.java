/*
 * Stand-in for the Ralnevan SDK's bank analytics source: what it is told goes to
 * Server.bankRecord.
 */
package com.ralnevan.global.android.bank;

import com.ralnevan.global.android.Server;

public final class BankAnalytics {
	private static final BankAnalytics instance = new BankAnalytics();

	private BankAnalytics() {
	}

	public static BankAnalytics getInstance() {
		return instance;
	}

	public IBankAnalyticsManager getManager(boolean create) {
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
