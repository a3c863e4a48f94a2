/*
 * Stand-in for the Ralnevan SDK's purchase: an id, the buying account and the item.
 */
package com.ralnevan.global.android.bank;

public class Transaction {
	private final String id;
	final String uid;
	final ItemData item;

	Transaction(String id, String uid, ItemData item) {
		this.id = id;
		this.uid = uid;
		this.item = item;
	}

	public String getId() {
		return id;
	}
}
