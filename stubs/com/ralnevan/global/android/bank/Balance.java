/*
 * Stand-in for the Ralnevan SDK's balance look-up, from Server.
 */
package com.ralnevan.global.android.bank;

import com.ralnevan.global.android.Server;
import com.ralnevan.global.android.lang.Error;

public final class Balance {
	/** The answer: the balance, or an error. */
	public interface a_2 {
		void a(int balance, String currency, String iconURL);

		void a(Error error);
	}

	private Balance() {
	}

	public static void a(final a_2 callback) {
		Server.post(new Runnable() {
			public void run() {
				if (Server.current == null) {
					callback.a(new Error(Server.balanceErrorCode, "no balance: nobody is signed in"));
				} else {
					callback.a(Server.balance, Server.currency, Server.iconUrl);
				}
			}
		});
	}
}
