/*
 * Thresholds of the rate-this-app prompt (own code, a small library for this game's calls), built
 * by AppiraterConfig.Builder: a(n) days from the first launch until the prompt, b(n) significant
 * events until it, c(n) launches until it, d(n) days before prompting again after "Remind me later".
 */
package com.b.a;

public class AppiraterConfig {
	final int daysUntilPrompt;
	final int eventsUntilPrompt;
	final int launchesUntilPrompt;
	final int daysBeforeReminding;

	AppiraterConfig(int daysUntilPrompt, int eventsUntilPrompt, int launchesUntilPrompt, int daysBeforeReminding) {
		this.daysUntilPrompt = daysUntilPrompt;
		this.eventsUntilPrompt = eventsUntilPrompt;
		this.launchesUntilPrompt = launchesUntilPrompt;
		this.daysBeforeReminding = daysBeforeReminding;
	}

	public static class Builder {
		private int days;
		private int events;
		private int launches;
		private int remind;

		public Builder a(int n) {
			days = n;
			return this;
		}

		public Builder b(int n) {
			events = n;
			return this;
		}

		public Builder c(int n) {
			launches = n;
			return this;
		}

		public Builder d(int n) {
			remind = n;
			return this;
		}

		public AppiraterConfig build() {
			return new AppiraterConfig(days, events, launches, remind);
		}
	}
}
