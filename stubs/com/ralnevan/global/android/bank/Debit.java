/*
 * Stand-in for the Ralnevan SDK's billing (not rebuilt): unpaid unless a test set Server.paying;
 * then a transaction lowers Server's balance and stays open until closed.
 */
package com.ralnevan.global.android.bank;

import android.app.Activity;

import com.ralnevan.global.android.Server;
import com.ralnevan.global.android.lang.CancelableAPIStatus;
import com.ralnevan.global.android.lang.Error;
import com.ralnevan.global.android.lang.SimpleAPIStatus;
import com.ralnevan.global.android.notification.NotificationCenter;
import com.ralnevan.global.android.notification.SocialServiceNotifications;

public final class Debit {
	public interface ICreateTransactionForItemCallback {
		void onComplete(CancelableAPIStatus status, Error error, Transaction transaction);
	}

	public interface ICloseTransactionCallback {
		void onComplete(SimpleAPIStatus status, Error error, Transaction transaction);
	}

	private Debit() {
	}

	/**
	 * This stub ignores activity and payload: no purchase screen is shown, and the payload is not
	 * kept on the Transaction.
	 */
	public static void createTransactionForItem(Activity activity, final ItemData item, final int quantity,
			String payload, final ICreateTransactionForItemCallback callback) {
		Server.post(new Runnable() {
			public void run() {
				if (Server.current == null) {
					callback.onComplete(CancelableAPIStatus.error, Server.notSignedIn(), null);
				} else if (!Server.paying) {
					callback.onComplete(CancelableAPIStatus.error, new Error(402, "unpaid"), null);
				} else {
					Transaction transaction = new Transaction("T" + Server.next(), Server.current.getUid(), item);
					Server.openTransactions.add(transaction);
					Server.balance -= item.getPrice() * quantity;
					callback.onComplete(CancelableAPIStatus.success, null, transaction);
					NotificationCenter.post(new SocialServiceNotifications.BalanceUpdate());
				}
			}
		});
	}

	/** Closes an open transaction of the signed-in account. */
	public static void closeTransaction(final Transaction transaction, final ICloseTransactionCallback callback) {
		Server.post(new Runnable() {
			public void run() {
				if (Server.current != null && Server.current.getUid().equals(transaction.uid)
						&& Server.openTransactions.remove(transaction)) {
					callback.onComplete(SimpleAPIStatus.success, null, transaction);
				} else {
					callback.onComplete(SimpleAPIStatus.error, new Error(404, "no open transaction "
							+ transaction.getId()), transaction);
				}
			}
		});
	}
}
