/*
 * Stand-in for Google+'s buffer of loaded people; close releases them.
 */
package com.google.android.gms.plus.model.people;

import java.util.Iterator;
import java.util.List;

public class PersonBuffer implements Iterable<Person> {
	private final List<Person> people;

	public PersonBuffer(List<Person> people) {
		this.people = people;
	}

	public int getCount() {
		return people.size();
	}

	public Iterator<Person> iterator() {
		return people.iterator();
	}

	public void close() {
		people.clear();
	}
}
