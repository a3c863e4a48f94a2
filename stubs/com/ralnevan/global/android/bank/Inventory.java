/*
 * Stand-in for the Ralnevan SDK's bank catalogue look-up, from Server's catalogue.
 */
package com.ralnevan.global.android.bank;

import com.ralnevan.global.android.Server;
import com.ralnevan.global.android.lang.Error;
import com.ralnevan.global.android.lang.SimpleAPIStatus;

import java.util.ArrayList;
import java.util.List;

public final class Inventory {
	public interface IGetItemsForIdsCallback {
		void onComplete(SimpleAPIStatus status, Error error, List<ItemData> items);
	}

	private Inventory() {
	}

	/** The catalogue's items for those ids, in their order; unknown ids are left out. */
	public static void getItemsForIds(final List<String> ids, final IGetItemsForIdsCallback callback) {
		Server.post(new Runnable() {
			public void run() {
				if (Server.current == null) {
					callback.onComplete(SimpleAPIStatus.error, Server.notSignedIn(), null);
					return;
				}
				List<ItemData> items = new ArrayList<ItemData>();
				for (String id : ids) {
					if (Server.catalogue.containsKey(id)) items.add(Server.catalogue.get(id));
				}
				callback.onComplete(SimpleAPIStatus.success, null, items);
			}
		});
	}
}
