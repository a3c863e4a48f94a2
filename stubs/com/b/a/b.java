/*
 * Thresholds of the rate-this-app prompt (own code, a small library for this game's calls), built
 * by b.a_2: a(n) days from the first launch until the prompt, b(n) significant events until it,
 * c(n) launches until it, d(n) days before prompting again after "Remind me later".
 */
package com.b.a;

public class b {
	final int daysUntilPrompt;
	final int eventsUntilPrompt;
	final int launchesUntilPrompt;
	final int daysBeforeReminding;

	b(int daysUntilPrompt, int eventsUntilPrompt, int launchesUntilPrompt, int daysBeforeReminding) {
		this.daysUntilPrompt = daysUntilPrompt;
		this.eventsUntilPrompt = eventsUntilPrompt;
		this.launchesUntilPrompt = launchesUntilPrompt;
		this.daysBeforeReminding = daysBeforeReminding;
	}

	public static class a_2 {
		private int days;
		private int events;
		private int launches;
		private int remind;

		public a_2 a(int n) {
			days = n;
			return this;
		}

		public a_2 b(int n) {
			events = n;
			return this;
		}

		public a_2 c(int n) {
			launches = n;
			return this;
		}

		public a_2 d(int n) {
			remind = n;
			return this;
		}

		public b a() {
			return new b(days, events, launches, remind);
		}
	}
}
