/*
 * Stand-in for the Ralnevan SDK's bank item: id, store item id, price and currency label.
 */
package com.ralnevan.global.android.bank;

public class ItemData {
	private final String id, itemId, originCurrencyLabel;
	private final int price;

	public ItemData(String id, String itemId, int price, String originCurrencyLabel) {
		this.id = id;
		this.itemId = itemId;
		this.price = price;
		this.originCurrencyLabel = originCurrencyLabel;
	}

	public String getId() {
		return id;
	}

	public String getItemId() {
		return itemId;
	}

	public int getPrice() {
		return price;
	}

	public String getOriginCurrencyLabel() {
		return originCurrencyLabel;
	}
}
