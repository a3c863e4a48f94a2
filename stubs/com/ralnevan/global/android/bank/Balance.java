/*
 * Stand-in for the Ralnevan SDK's balance look-up, from Server.
 */
package com.ralnevan.global.android.bank;

import com.ralnevan.global.android.Server;
import com.ralnevan.global.android.lang.Error;

public final class Balance {
	/** The answer: the balance, or an error. */
	public interface IGetBalanceCallback {
		void onSuccess(int balance, String currency, String iconURL);

		void onError(Error error);
	}

	private Balance() {
	}

	public static void getBalance(final IGetBalanceCallback callback) {
		Server.post(new Runnable() {
			public void run() {
				if (Server.current == null) {
					callback.onError(new Error(Server.balanceErrorCode, "no balance: nobody is signed in"));
				} else {
					callback.onSuccess(Server.balance, Server.currency, Server.iconUrl);
				}
			}
		});
	}
}
