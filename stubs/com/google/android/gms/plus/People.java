/*
 * Stand-in for Google+'s people API: the player and the two people in their circles, held in
 * memory; tests replace them.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class People {
	/**
	 * The player and the two circle members are fixed values held in memory in this stub, unlike
	 * Google+, which loads them from the signed-in account's profile; tests swap them with
	 * setPlayer.
	 */
	private static Person player = new Person("110000000001", "Play Player", "https://images.invalid/110000000001.png");
	private static final List<Person> circles = new ArrayList<Person>(Arrays.asList(
			new Person("110000000002", "Circle Friend One", "https://images.invalid/110000000002.png"),
			new Person("110000000003", "Circle Friend Two", "https://images.invalid/110000000003.png")));

	/** For tests: the signed-in player, and the people in their circles. */
	public static void setPlayer(Person person, Person... inCircles) {
		player = person;
		circles.clear();
		circles.addAll(Arrays.asList(inCircles));
	}

	public static class LoadPeopleResult {
		private final Status status;
		private final PersonBuffer personBuffer;

		LoadPeopleResult(Status status, PersonBuffer personBuffer) {
			this.status = status;
			this.personBuffer = personBuffer;
		}

		public Status getStatus() {
			return status;
		}

		public PersonBuffer getPersonBuffer() {
			return personBuffer;
		}
	}

	public Person getCurrentPerson(GoogleApiClient client) {
		return client.isConnected() ? player : null;
	}

	public PendingResult<LoadPeopleResult> loadConnected(GoogleApiClient client) {
		LoadPeopleResult result = client.isConnected()
				? new LoadPeopleResult(new Status(Status.SUCCESS), new PersonBuffer(new ArrayList<Person>(circles)))
				: new LoadPeopleResult(new Status(Status.SIGN_IN_REQUIRED), null);
		return new PendingResult<LoadPeopleResult>(result);
	}
}
