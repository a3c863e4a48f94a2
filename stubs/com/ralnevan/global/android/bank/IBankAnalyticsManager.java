/*
 * Stand-in for the Ralnevan SDK's bank analytics.
 */
package com.ralnevan.global.android.bank;

public interface IBankAnalyticsManager {
	void startVisit();

	void reportBankBalanceButtonClick();
}
